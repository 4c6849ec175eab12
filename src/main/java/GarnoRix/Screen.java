/*
 * Runs the game loop and turns key presses into changes on the shared Game state. run ticks and
 * repaints the map screen every 50 ms, and other screens only when needRedraw is set. tick moves
 * the HUD panel and counts down an enemy's turn. keyPressed starts level 0 from the title and
 * returns from screen 8 to the title. On the map it moves the cursor, selects a player unit,
 * toggles the minimap or asks to end the turn.
 */
package GarnoRix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one Canvas: screen 1 is the map, 8 the closing text and 11 the title. Its thread ticks
 * every 50 ms while it is the game's screen.
 */
public class Screen extends Canvas implements Runnable {

	public World world = new World();
	public int anchor = Graphics.TOP | Graphics.LEFT;
	public int phase;
	public int subPhase;

	public Screen() {
		world.size = new Point(getWidth(), getHeight());
	}

	public void run() {
		// The loop ends once Game.screen names another Screen, which is how a new Screen stops
		// this thread.
		while (Game.screen == this) {
			if (Game.screenId == 1) tick();
			if ((Game.screenId == 1) || Game.needRedraw) {
				Game.needRedraw = false;
				repaint();
				serviceRepaints();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	public void tick() {
		HudPanel hud = (HudPanel)Game.hud;
		if (hud.state != 0) {
			hud.slidePanel(hud, null);
			hud.drawSelectedUnit();
		}
		Unit unit = Game.selectedUnit;
		if ((unit != null) && (unit.team == 1) && (Game.mode == 0)) {
			unit.waitTicks--;
			// waitTicks, such as the 20 that Collision.selectUnit sets, counts down only in mode
			// 0; at zero, endTurn picks the next enemy or ends the round.
			if (unit.waitTicks == 0) Collision.endTurn();
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, world.size.x, world.size.y);
		if (Game.screenId == 1) world.paint(g);
		if (Game.screenId == 8) Collision.drawText(g, 4, 8, Game.statusText, 16777215, 0, false);
		if (Game.screenId == 11) Collision.drawText(g, 4, 8, Game.messages[11], 16777215, 0, false);
	}

	protected void keyPressed(int keyCode) {
		if (Game.screenId == 11) {
			Game.levelIndex = 0;
			Collision.loadLevel();
			Collision.updateLayout();
			Collision.playMusic("background");
			Collision.changeScreen(1);
			return;
		}
		if (Game.screenId == 8) {
			Collision.changeScreen(11);
			return;
		}
		HudPanel hud = (HudPanel)Game.hud;
		// While a message is up (mode above 0), any key only clears the HUD's pending flag.
		if (Game.mode > 0) {
			hud.pending = 0;
			return;
		}
		// Keys do nothing during an enemy's turn.
		if (Game.selectedUnit.team == 1) return;
		UnitSprite view = (UnitSprite)Game.view;
		switch (getGameAction(keyCode)) {
			case UP: {
				moveCursor(view, 0, -1);
				break;
			}
			case DOWN: {
				moveCursor(view, 0, 1);
				break;
			}
			case LEFT: {
				moveCursor(view, -1, 0);
				break;
			}
			case RIGHT: {
				moveCursor(view, 1, 0);
				break;
			}
			case FIRE: {
				Unit unit = Collision.unitAt(view.cellPos.x, view.cellPos.y, world.units);
				if ((unit != null) && (unit.team == 0)) {
					unit.setSelected(true);
					hud.state = 1;
					hud.retracting = true;
					hud.timer = 1;
				}
				break;
			}
			case GAME_A: {
				Game.showMinimap = !Game.showMinimap;
				break;
			}
			case GAME_B: {
				Game.mode = 9;
				hud.pending = 1;
				break;
			}
		}
	}

	private void moveCursor(UnitSprite view, int dx, int dy) {
		int x = view.cellPos.x+dx;
		int y = view.cellPos.y+dy;
		// Moves off the map are dropped, so the cursor always stays on a map cell.
		if ((x < 0) || (y < 0) || (x >= Game.mapSize.x) || (y >= Game.mapSize.y)) return;
		view.prevPos = new Point(view.position.x, view.position.y);
		view.position = new Point(x*Game.tileSize.x, y*Game.tileSize.y);
		view.cellPos = new Point(view.getColumn(), view.getRow());
		Game.focusUnit = Collision.unitAt(x, y, world.units);
		Unit unit = Game.selectedUnit;
		// The path runs from the cursor cell back to the unit's tile. It is null when that cell
		// can't be reached over floor, and pathState then drops to 0.
		unit.neighbors = Collision.findPath(unit.tile, view.cellPos);
		if (unit.neighbors != null) view.pathState = 3;
		else view.pathState = 0;
	}

}
