/*
 * A mutable x,y pair, used both for tile cells and for pixel positions.
 */
package GarnoRix;

public class Point {

	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean sameCell(Point other) {
		return (x == other.x) && (y == other.y);
	}

}
