package GarnoRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A node of the map. The World draws its image at camera, flipped when transform is
 * DirectGraphics.FLIP_HORIZONTAL.
 */
public class GameCanvas {

	public Point position = new Point(0, 0);
	public Point camera = new Point(0, 0);
	public Point size = new Point(0, 0);
	public Image image;
	public int transform = 0;
	public Font font;
	public int state;
	public int[] slots = new int[3];
	public World world = Game.screen.world;

	public void paintLayer(GameCanvas self, String layer, Graphics graphics) {
	}

}
