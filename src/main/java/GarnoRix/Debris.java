package GarnoRix;

import javax.microedition.lcdui.Graphics;

/**
 * A floor object, such as what a dead unit leaves behind.
 */
public class Debris extends GameCanvas {

	public Debris(int type, int x, int y, int a, int b, int c) {
		position = new Point(x, y);
		image = Game.itemImages[type];
		slots[0] = a;
		slots[1] = b;
		slots[2] = c;
	}

	public void paintLayer(GameCanvas self, String layer, Graphics graphics) {
		if (layer == "show") {
			camera.x = position.x+Game.zeroPoint.x;
			camera.y = position.y+Game.zeroPoint.y;
		}
	}

}
