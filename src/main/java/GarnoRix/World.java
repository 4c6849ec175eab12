/*
 * Paints the map screen: each tile is filled by its code and offset by the shared scroll
 * Game.zeroPoint, then the nodes of units are drawn. Each node first gets a "show" pass, which can
 * set its camera. It then gets a "draw" pass, after which its image is drawn at that camera. The
 * HUD is drawn last, on top.
 */
package GarnoRix;

import java.util.Vector;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * The map on screen. units holds the nodes in drawing order: [0] the cursor, [1, Game.itemSlot) the
 * floor objects, then the Units.
 */
public class World {

	public Point size;
	public Point origin = new Point(0, 0);
	public Graphics buffer;
	public Vector units = new Vector();

	public void paint(Graphics g) {
		buffer = g;
		Point tileSize = Game.tileSize;
		for (int x = 0; x<Game.mapSize.x; x++) {
			for (int y = 0; y<Game.mapSize.y; y++) {
				if (Game.tileCodes[x][y] < 90) g.setColor(10693632);
				else g.setColor(7833668);
				g.fillRect(x*tileSize.x+Game.zeroPoint.x, y*tileSize.y+Game.zeroPoint.y, tileSize.x, tileSize.y);
			}
		}
		Game.drawnCount = 0;
		for (int i = 0; i<units.size(); i++) {
			GameCanvas node = (GameCanvas)units.elementAt(i);
			node.paintLayer(node, "show", g);
		}
		for (int i = 0; i<units.size(); i++) draw((GameCanvas)units.elementAt(i), g);
		draw(Game.hud, g);
	}

	private void draw(GameCanvas node, Graphics g) {
		node.paintLayer(node, "draw", g);
		if (node.image != null) DirectUtils.getDirectGraphics(g).drawImage(node.image, node.camera.x, node.camera.y, Graphics.TOP | Graphics.LEFT, node.transform);
	}

}
