/*
 * An item's type and its charges, as a level file's lines give them.
 */
package GarnoRix;

public class Item {

	public int type;
	public int charges;

	public Item(int type, int charges) {
		this.type = type;
		this.charges = charges;
	}

}
