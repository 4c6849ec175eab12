/*
 * Starts the game as a MIDlet and keeps, in static fields, the state that Collision, Screen, World
 * and the nodes read and write. startApp reads the message lines and makes the images. It then
 * creates the Screen, shows it, starts its thread and switches to screen 11. Game.screen must be
 * set before any GameCanvas is built, because each node copies Game.screen.world when it is made.
 */
package GarnoRix;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet, and the game's shared state.
 */
public class Game extends MIDlet {

	public static Screen screen;
	public static GameCanvas hud;
	public static GameCanvas view;
	public static Unit selectedUnit;
	public static Unit focusUnit;
	public static Point tileSize = new Point(16, 16);
	public static Point mapSize;
	// The one scroll offset that every node shares: reset its x and y, never replace it.
	public static final Point zeroPoint = new Point(0, 0);
	/**
	 * Per tile, 0 for a wall and 127 for floor, as loadLevel sets it. findPath only crosses tiles
	 * holding 127, and a dying enemy's tile is reset from floorMap.
	 */
	public static byte[][] tileCodes;
	public static byte[][] floorMap;
	public static byte[][] walkMap;
	public static byte[][] fogMap;
	public static Vector spawnTable;
	public static int[][] pathTable;
	public static String[] messages;
	public static String[] unitNames = {"Garn", "Rix", "Tolo"};
	public static Image[] iconImages;
	public static Image[] itemImages;
	public static Image[] unitIcons;
	public static Image[] playerFrames;
	public static Image[] enemyFrames;
	public static Image[] icons;
	public static Image cursorImage;
	public static int mode;
	public static int screenId;
	public static boolean needRedraw;
	public static String statusText;
	public static String pendingMessage;
	public static int[] textSize = new int[3];
	public static int targetId = -1;
	public static boolean autoRepeat;
	public static int forcedPanelX = -1;
	public static byte[] flags = new byte[4];
	public static int campaign;
	/**
	 * Picks /level<n>.txt. endTurn advances it after a win and wraps it to 0 when there is no next
	 * file.
	 */
	public static int levelIndex;
	/**
	 * Index in world.units where the Units start. updateLayout sets it to 1 after putting the
	 * cursor at 0, and unit scans begin here.
	 */
	public static int itemSlot;
	public static int teamCount;
	public static int drawnCount;
	public static int drawLimit = 4;
	public static boolean showMinimap;
	public static boolean showAll;
	public static boolean editMode;
	public static String activeHint;

	protected void startApp() {
		// A repeated startApp keeps the running game instead of building a second Screen and
		// thread.
		if (screen != null) return;
		Vector lines = Collision.readLines("/messages.txt");
		messages = new String[lines.size()];
		lines.copyInto(messages);
		// The art is missing: every image is a blank placeholder of its size.
		iconImages = placeholders(3, 12, 10);
		itemImages = placeholders(6, 12, 10);
		unitIcons = placeholders(4, 6, 4);
		playerFrames = placeholders(14, 12, 14);
		enemyFrames = placeholders(14, 12, 14);
		icons = placeholders(7, 16, 16);
		cursorImage = Image.createImage(11, 11);
		screen = new Screen();
		Display.getDisplay(this).setCurrent(screen);
		new Thread(screen).start();
		Collision.changeScreen(11);
	}

	private static Image[] placeholders(int count, int width, int height) {
		Image[] images = new Image[count];
		for (int i = 0; i<count; i++) images[i] = Image.createImage(width, height);
		return images;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

}
