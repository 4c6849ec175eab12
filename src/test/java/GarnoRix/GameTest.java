/*
 * Drives the game end to end on a headless MicroEmulator device. Each test starts the MIDlet and
 * replaces its Screen so that the game's thread stops. It then presses keys through getKeyCode,
 * ticks by hand and reads pixels from frames painted offscreen. The level files fix the asserted
 * cells: level 0 has player units at 2,1 and 1,4 and enemies at 7,2 and 4,4. Game's static state
 * outlives each test, so startGame resets the fields that tests change.
 */
package GarnoRix;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class GameTest {

	static final int FLOOR = 7833668;
	static final int GREEN = 65280;

	@BeforeClass
	public static void startDevice() {
		System.setProperty("java.awt.headless", "true");
		// Uses an in-memory record store and the system class loader, so the game classes load
		// from the test class path.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system"});
	}

	/** Starts the game as the phone does; the test then ticks and paints by hand. */
	@Before
	public void startGame() {
		Game.screen = null;
		Game.mode = 0;
		Game.showMinimap = false;
		Game.pendingMessage = null;
		new Game().startApp();
		Screen started = Game.screen;
		// A new screen stops the game's own thread.
		Game.screen = new Screen();
		// The new Screen must report the same display size, or every pixel coordinate below would
		// shift.
		assertEquals(started.world.size.x, Game.screen.world.size.x);
	}

	static void press(int action) {
		Game.screen.keyPressed(Game.screen.getKeyCode(action));
	}

	static Image frame() {
		Image image = Image.createImage(Game.screen.world.size.x, Game.screen.world.size.y);
		Game.screen.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static HudPanel hud() {
		return (HudPanel)Game.hud;
	}

	static UnitSprite view() {
		return (UnitSprite)Game.view;
	}

	static Unit unitAt(int x, int y) {
		return Collision.unitAt(x, y, Game.screen.world.units);
	}

	@Test
	public void startShowsTitleThenLevel0WithFogLiftedAroundPlayers() {
		assertEquals(11, Game.screenId);
		Image title = frame();
		boolean text = false;
		// Row 14 lies inside the first text line, which is drawn from y 8.
		for (int x = 4; x<60; x++) text |= pixel(title, x, 14) == 0xFFFFFF;
		assertTrue("title text drawn", text);

		press(Canvas.FIRE);
		assertEquals(1, Game.screenId);
		assertEquals(0, unitAt(2, 1).team);
		assertEquals(1, unitAt(7, 2).team);
		assertSame(Game.unitNames[1], unitAt(1, 4).name);
		assertSame(unitAt(2, 1), Game.selectedUnit);
		assertTrue(view().cellPos.sameCell(new Point(2, 1)));
		Image map = frame();
		// Pixels are sampled at tile*16+8, the centre of a tile. Tile 1,6 near a player unit shows
		// floor, while 10,9, far from them, reads 0.
		assertEquals(FLOOR, pixel(map, 1*16+8, 6*16+8));
		assertEquals(0, pixel(map, 10*16+8, 9*16+8));
	}

	@Test
	public void cursorPathGoesRoundWallsFocusFollowsAndScrollStopsAtEdges() {
		press(Canvas.FIRE);
		assertEquals("out-of-range marker", 0xFFFFFF, pixel(frame(), 7*16+8, 2*16+8));
		press(Canvas.DOWN);
		assertNull("no path into a wall", Game.selectedUnit.neighbors);
		assertEquals(0, view().pathState);
		press(Canvas.DOWN);
		Vector path = Game.selectedUnit.neighbors;
		assertEquals(3, view().pathState);
		// Going round the wall below 2,1, the path from 2,3 back to 2,1 has five cells. That is
		// four steps where a straight line would take two.
		assertEquals(5, path.size());
		assertTrue(((Point)path.firstElement()).sameCell(new Point(2, 3)));
		assertTrue(((Point)path.lastElement()).sameCell(new Point(2, 1)));
		for (int i = 1; i<path.size(); i++) {
			Point a = (Point)path.elementAt(i-1);
			Point b = (Point)path.elementAt(i);
			assertEquals(1, Math.abs(a.x-b.x)+Math.abs(a.y-b.y));
			if (i < path.size()-1) assertEquals(127, Game.tileCodes[b.x][b.y]);
		}

		press(Canvas.LEFT);
		assertNull(Game.focusUnit);
		press(Canvas.DOWN);
		assertSame(unitAt(1, 4), Game.focusUnit);
		assertNull("no path onto a unit", Game.selectedUnit.neighbors);

		// Twenty diagonal presses overshoot the far corner, so the cursor stops at 15,13. The
		// scroll ends at 176 minus the map's pixel size: 176-256 = -80 across and 176-224 = -48
		// down.
		for (int i = 0; i<20; i++) {
			press(Canvas.RIGHT);
			press(Canvas.DOWN);
			frame();
		}
		assertTrue(view().cellPos.sameCell(new Point(15, 13)));
		assertEquals(176-16*16, Game.zeroPoint.x);
		assertEquals(176-14*16, Game.zeroPoint.y);
	}

	@Test
	public void selectingAUnitSlidesThePanelAndDropsAnEmptyItem() {
		press(Canvas.FIRE);
		Unit unit = Game.selectedUnit;
		assertEquals(0, unit.currentItem.charges);
		press(Canvas.RIGHT);
		press(Canvas.FIRE);
		assertEquals("FIRE on an empty tile does nothing", 0, hud().state);
		// Right, then three times down, puts the cursor on the enemy at 4,4. The later moves bring
		// it back to 2,1.
		press(Canvas.RIGHT);
		for (int i = 0; i<3; i++) press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertEquals("FIRE on an enemy does nothing", 0, hud().state);
		assertSame(unit, Game.selectedUnit);
		press(Canvas.LEFT);
		press(Canvas.LEFT);
		for (int i = 0; i<3; i++) press(Canvas.UP);
		press(Canvas.FIRE);
		assertEquals(1, hud().state);
		int nearest = hud().camera.x;
		// The 200-tick cap makes a stuck panel fail instead of hanging. nearest records the
		// panel's leftmost position.
		for (int i = 0; (i<200) && (hud().state != 0); i++) {
			Game.screen.tick();
			nearest = Math.min(nearest, hud().camera.x);
		}
		assertEquals(0, hud().state);
		assertTrue(nearest <= Game.screen.world.size.x-hud().size.x+1);
		assertEquals(3, unit.currentItem.type);
		assertEquals(1, unit.itemList.size());
	}

	@Test
	public void minimapShowsSeenTilesAndUnits() {
		press(Canvas.FIRE);
		press(Canvas.GAME_A);
		Image map = frame();
		// Minimap cells are 2 pixels wide with a 7-pixel margin, so tile x,y is sampled at x*2+7,
		// y*2+7.
		assertEquals(GREEN, pixel(map, 2*2+7, 1*2+7));
		assertEquals(FLOOR, pixel(map, 3*2+7, 3*2+7));
		assertEquals("unseen tile", 0, pixel(map, 12*2+7, 10*2+7));
		press(Canvas.GAME_A);
		assertFalse(Game.showMinimap);
	}

	static void endTurn() {
		press(Canvas.GAME_B);
		frame();
		assertEquals(9, Game.mode);
		press(Canvas.FIRE);
		frame();
	}

	@Test
	public void aBurningEnemyDiesOnItsTurnIntoDebris() {
		press(Canvas.FIRE);
		Unit enemy = unitAt(7, 2);
		enemy.burning = 1;
		endTurn();
		assertSame(enemy, Game.selectedUnit);
		// popupCode -2 is what selectUnit sets for an enemy with no health left.
		assertEquals(-2, enemy.popupCode);
		for (int i = 0; i<20; i++) frame();
		Vector units = Game.screen.world.units;
		assertTrue(units.elementAt(1) instanceof Debris);
		assertEquals(2, Game.itemSlot);
		assertFalse(units.contains(enemy));
		assertEquals(127, Game.tileCodes[7][2]);
		// From index 3 on, each unit's tile row is no lower than the row before it.
		for (int i = 3; i<units.size(); i++) assertTrue(((Unit)units.elementAt(i-1)).tile.y <= ((Unit)units.elementAt(i)).tile.y);
		for (int i = 0; i<20; i++) Game.screen.tick();
		// Twenty ticks use up the dying enemy's waitTicks, so endTurn moves on to the enemy at
		// 4,4.
		assertSame(unitAt(4, 4), Game.selectedUnit);
	}

	/** Ends the turn, lets every enemy act, and dismisses the message that ends the round. */
	static void endRound(int mode) {
		endTurn();
		for (int i = 0; (i<200) && (Game.mode == 0); i++) {
			Game.screen.tick();
			frame();
		}
		assertEquals(mode, Game.mode);
		press(Canvas.FIRE);
		frame();
	}

	static void winLevel() {
		Vector units = Game.screen.world.units;
		// Player units burn too. endTurn checks for live enemies first, so a round with none left
		// counts as a win (mode 2) even when no player unit survives.
		for (int i = Game.itemSlot; i<units.size(); i++) ((Unit)units.elementAt(i)).burning = 1;
		endRound(2);
	}

	@Test
	public void winningEveryLevelLeadsToLevel1ThenTheWinScreenThenTheTitle() {
		press(Canvas.FIRE);
		winLevel();
		assertEquals(1, Game.levelIndex);
		assertEquals(1, Game.flags[3]);
		assertEquals(17, Game.mapSize.x);
		assertEquals(0, Game.selectedUnit.team);
		assertEquals(1, Game.screenId);
		winLevel();
		// Level 1 is the last file, so winning it shows screen 8 with message 7.
		assertEquals(8, Game.screenId);
		assertSame(Game.messages[7], Game.statusText);
		press(Canvas.FIRE);
		assertEquals(11, Game.screenId);
	}

	@Test
	public void losingEveryPlayerUnitShowsTheLossThenTheTitle() {
		press(Canvas.FIRE);
		Vector units = Game.screen.world.units;
		// With every player unit at health 0 and enemies still alive, endTurn finds no player and
		// sets mode 1.
		for (int i = Game.itemSlot; i<units.size(); i++) if (((Unit)units.elementAt(i)).team == 0) ((Unit)units.elementAt(i)).health = 0;
		endRound(1);
		assertEquals(11, Game.screenId);
	}

	@Test
	public void aLongMessagePagesAndEnds() {
		press(Canvas.FIRE);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i<80; i++) text.append("word").append(i).append(' ');
		Game.pendingMessage = text.toString();
		Game.mode = 3;
		hud().pending = 1;
		int pages = 0;
		int offset = 0;
		while (Game.mode == 3) {
			frame();
			// Each page must start where the previous drawText call said the next page begins, and
			// no line may be wider than the screen less 8.
			assertEquals(offset, hud().textOffset);
			assertTrue(Game.textSize[1] <= Game.screen.world.size.x-8);
			offset = Game.textSize[0];
			pages++;
			press(Canvas.FIRE);
			frame();
		}
		assertEquals(-1, offset);
		assertTrue(pages >= 2);
		assertEquals(0, Game.mode);
	}

}
