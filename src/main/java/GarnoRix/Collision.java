package GarnoRix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Static helpers: levels, units, paths, text, screens and music.
 */
public class Collision {

	private static Player music;

	/** The lines of a resource, without their line ends. */
	public static Vector readLines(String name) {
		Vector lines = new Vector();
		try {
			InputStream in = Game.class.getResourceAsStream(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) bytes.write(b);
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) end = text.length();
				String line = text.substring(start, end);
				if (line.endsWith("\r")) line = line.substring(0, line.length()-1);
				lines.addElement(line);
				start = end+1;
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + name);
		}
		return lines;
	}

	/**
	 * Reads /level<levelIndex>.txt: the map's rows ('#' wall, '.' floor, '0' to '2' a player unit of
	 * that kind, 'E' an enemy), an empty line, then "x y type charges" lines giving the unit on x,y an
	 * item.
	 */
	public static void loadLevel() {
		Vector lines = readLines("/level" + Game.levelIndex + ".txt");
		int height = lines.indexOf("");
		if (height < 0) height = lines.size();
		int width = ((String)lines.elementAt(0)).length();
		Game.mapSize = new Point(width, height);
		Game.tileCodes = new byte[width][height];
		Game.floorMap = new byte[width][height];
		Game.walkMap = new byte[width][height];
		Game.pathTable = new int[width][height];
		for (int y = 0; y<height; y++) {
			for (int x = 0; x<width; x++) {
				if (((String)lines.elementAt(y)).charAt(x) == '#') Game.tileCodes[x][y] = 0;
				else Game.tileCodes[x][y] = 127;
			}
		}
		for (int x = 0; x<width; x++) System.arraycopy(Game.tileCodes[x], 0, Game.floorMap[x], 0, height);
		Vector units = Game.screen.world.units = new Vector();
		Game.teamCount = 2;
		for (int y = 0; y<height; y++) {
			for (int x = 0; x<width; x++) {
				char c = ((String)lines.elementAt(y)).charAt(x);
				if (c == 'E') new Unit(x, y, 1, null, 3);
				else if ((c >= '0') && (c <= '2')) new Unit(x, y, 0, Game.unitNames[c-'0'], c-'0');
			}
		}
		for (int i = height+1; i<lines.size(); i++) {
			String line = (String)lines.elementAt(i);
			if (line.length() == 0) continue;
			int[] values = new int[4];
			int start = 0;
			for (int k = 0; k<4; k++) {
				int end = line.indexOf(' ', start);
				if (end < 0) end = line.length();
				values[k] = Integer.parseInt(line.substring(start, end));
				start = end+1;
			}
			Unit unit = unitAt(values[0], values[1], units);
			Item item = new Item(values[2], values[3]);
			if (unit.itemList == null) unit.itemList = new Vector();
			unit.itemList.addElement(item);
			if (unit.currentItem == null) unit.currentItem = item;
		}
	}

	/** Puts the cursor, at units[0], on the first player unit, makes the HUD and selects that unit. */
	public static void updateLayout() {
		Game.zeroPoint.x = 0;
		Game.zeroPoint.y = 0;
		Vector units = Game.screen.world.units;
		UnitSprite view = new UnitSprite();
		Game.view = view;
		units.insertElementAt(view, 0);
		Game.itemSlot = 1;
		int first = Game.itemSlot;
		while (((Unit)units.elementAt(first)).team != 0) first++;
		Unit unit = (Unit)units.elementAt(first);
		view.position = new Point(unit.position.x, unit.position.y);
		view.prevPos = new Point(unit.position.x, unit.position.y);
		view.cellPos = new Point(unit.tile.x, unit.tile.y);
		Game.focusUnit = unit;
		Game.hud = new HudPanel();
		unit.setSelected(true);
	}

	public static void registerUnit(Unit unit, int[] stats) {
		unit.maxHealth = unit.health = stats[0];
		unit.maxEnergy = unit.energy = stats[1];
		Game.screen.world.units.addElement(unit);
	}

	/** Marks as seen the tiles within range of the unit on both axes. */
	public static void scanArea(Unit unit, int range) {
		for (int x = Math.max(0, unit.tile.x-range); x<=Math.min(Game.mapSize.x-1, unit.tile.x+range); x++) {
			for (int y = Math.max(0, unit.tile.y-range); y<=Math.min(Game.mapSize.y-1, unit.tile.y+range); y++) {
				Game.walkMap[x][y] = 1;
			}
		}
	}

	public static Unit unitAt(int x, int y, Vector units) {
		for (int i = 0; i<units.size(); i++) {
			if (units.elementAt(i) instanceof Unit) {
				Unit unit = (Unit)units.elementAt(i);
				if ((unit.tile.x == x) && (unit.tile.y == y)) return unit;
			}
		}
		return null;
	}

	/** The live units of the other team within range of the unit on both axes, at most `most`. */
	public static Vector unitsInRange(Unit unit, int range, int most) {
		Vector found = new Vector();
		Vector units = Game.screen.world.units;
		for (int i = Game.itemSlot; (i<units.size()) && (found.size()<most); i++) {
			Unit other = (Unit)units.elementAt(i);
			if ((other.team != unit.team) && (other.health > 0) && (Math.abs(other.tile.x-unit.tile.x) <= range) && (Math.abs(other.tile.y-unit.tile.y) <= range)) {
				found.addElement(other);
			}
		}
		return found;
	}

	public static boolean overlaps(Point pos, Point size, Point pos2, Point size2) {
		return (pos.x < pos2.x+size2.x) && (pos2.x < pos.x+size.x) && (pos.y < pos2.y+size2.y) && (pos2.y < pos.y+size.y);
	}

	/** Stable sort of the Units from index `from`, by team (key 0) or by tile row (key 2). */
	public static void sortUnitsFrom(Vector units, int from, int key) {
		for (int i = from+1; i<units.size(); i++) {
			Unit unit = (Unit)units.elementAt(i);
			int j = i;
			while ((j > from) && (sortKey((Unit)units.elementAt(j-1), key) > sortKey(unit, key))) j--;
			if (j != i) {
				units.removeElementAt(i);
				units.insertElementAt(unit, j);
			}
		}
	}

	private static int sortKey(Unit unit, int key) {
		if (key == 0) return unit.team;
		return unit.tile.y;
	}

	public static void sortUnits(Vector units, int key) {
		sortUnitsFrom(units, Game.itemSlot, key);
	}

	/**
	 * Draws text from char `offset`, wrapping at word ends to the screen's width less 8, "^/" being a
	 * line break, in as many lines as fit the screen's height less 16. Returns {the offset where the
	 * next page starts or -1, width, height}.
	 */
	public static int[] drawText(Graphics g, int x, int y, String text, int color, int offset, boolean flag) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Point screenSize = Game.screen.world.size;
		int maxLines = (screenSize.y-16)/font.getHeight();
		int[] result = {-1, 0, 0};
		g.setFont(font);
		g.setColor(color);
		String line = "";
		int lines = 0;
		int start = offset;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) end = text.length();
			String word = text.substring(start, end);
			if (word.equals("^/") || ((word.length() > 0) && (line.length() > 0) && (font.stringWidth(line + " " + word) > screenSize.x-8))) {
				if (line.length() > 0) {
					g.drawString(line, x, y+lines*font.getHeight(), Graphics.TOP | Graphics.LEFT);
					result[1] = Math.max(result[1], font.stringWidth(line));
					lines++;
				}
				line = "";
				if (word.equals("^/")) word = "";
			}
			if (word.length() > 0) {
				if (lines == maxLines) {
					result[0] = start;
					break;
				}
				if (line.length() > 0) line = line + " " + word;
				else line = word;
			}
			start = end+1;
		}
		if (line.length() > 0) {
			g.drawString(line, x, y+lines*font.getHeight(), Graphics.TOP | Graphics.LEFT);
			result[1] = Math.max(result[1], font.stringWidth(line));
			lines++;
		}
		result[2] = lines*font.getHeight();
		return result;
	}

	public static void changeScreen(int id) {
		Game.screenId = id;
		Game.needRedraw = true;
	}

	/** Plays /<name>.mid over and over in place of what played before; silent where there is no sound. */
	public static void playMusic(String name) {
		try {
			if (music != null) music.close();
			music = Manager.createPlayer(Game.class.getResourceAsStream("/" + name + ".mid"), "audio/midi");
			music.setLoopCount(-1);
			music.start();
		} catch (Exception e) {
			music = null;
		}
	}

	/** An enemy's turn starts; one with no health left dies and frees its tile. */
	public static void selectUnit(Unit enemy) {
		enemy.waitTicks = 20;
		if (enemy.health == 0) {
			enemy.popupCode = -2;
			Game.tileCodes[enemy.tile.x][enemy.tile.y] = Game.floorMap[enemy.tile.x][enemy.tile.y];
		}
	}

	/**
	 * Selects the next live enemy that has not acted this round. With none left, the round ends and
	 * the first live player unit is selected; a won or lost level shows its message.
	 */
	public static void endTurn() {
		Vector units = Game.screen.world.units;
		for (int i = Game.itemSlot; i<units.size(); i++) {
			Unit unit = (Unit)units.elementAt(i);
			if ((unit.team == 1) && (unit.health > 0) && !unit.selected) {
				unit.setSelected(true);
				return;
			}
		}
		Unit player = null;
		boolean enemyLeft = false;
		for (int i = Game.itemSlot; i<units.size(); i++) {
			Unit unit = (Unit)units.elementAt(i);
			if (unit.team == 1) {
				unit.selected = false;
				if (unit.health > 0) enemyLeft = true;
			} else if ((player == null) && (unit.health > 0)) player = unit;
		}
		if (player != null) player.setSelected(true);
		if (!enemyLeft) {
			Game.levelIndex++;
			if (Game.class.getResourceAsStream("/level" + Game.levelIndex + ".txt") == null) Game.levelIndex = 0;
			Game.mode = 2;
		} else if (player == null) {
			Game.mode = 1;
		} else {
			return;
		}
		((HudPanel)Game.hud).pending = 1;
	}

	private static final int[] STEP_X = {1, -1, 0, 0};
	private static final int[] STEP_Y = {0, 0, 1, -1};

	/**
	 * Breadth-first search over empty floor. Returns the tiles from `to` back to `from`, both included,
	 * or null when `to` can't be reached.
	 */
	public static Vector findPath(Point from, Point to) {
		int width = Game.mapSize.x;
		int height = Game.mapSize.y;
		int[][] table = Game.pathTable;
		for (int x = 0; x<width; x++) {
			for (int y = 0; y<height; y++) table[x][y] = 0;
		}
		int[] queue = new int[width*height];
		int head = 0;
		int tail = 0;
		table[from.x][from.y] = 1;
		queue[tail++] = from.x*height+from.y;
		while ((head < tail) && (table[to.x][to.y] == 0)) {
			int x = queue[head]/height;
			int y = queue[head++]%height;
			for (int d = 0; d<4; d++) {
				int nx = x+STEP_X[d];
				int ny = y+STEP_Y[d];
				if ((nx >= 0) && (ny >= 0) && (nx < width) && (ny < height) && (table[nx][ny] == 0) && (Game.tileCodes[nx][ny] == 127)) {
					table[nx][ny] = table[x][y]+1;
					queue[tail++] = nx*height+ny;
				}
			}
		}
		if (table[to.x][to.y] == 0) return null;
		Vector path = new Vector();
		Point step = new Point(to.x, to.y);
		path.addElement(step);
		while (table[step.x][step.y] > 1) {
			for (int d = 0; d<4; d++) {
				int nx = step.x+STEP_X[d];
				int ny = step.y+STEP_Y[d];
				if ((nx >= 0) && (ny >= 0) && (nx < width) && (ny < height) && (table[nx][ny] == table[step.x][step.y]-1)) {
					step = new Point(nx, ny);
					break;
				}
			}
			path.addElement(step);
		}
		return path;
	}

}
