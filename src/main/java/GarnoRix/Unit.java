/*
 * Models one unit on the tile map. The constructor places it by tile coordinates, marks its tile
 * 126 for team 0 or 125 otherwise, picks a frame set and registers it. paintLayer positions it on
 * "show", sets enemy visibility and runs popup timers, then on "draw" paints popups and chooses
 * its sprite frame.
 */
package GarnoRix;

import java.util.Vector;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit extends GameCanvas {

	public int type;
	public int team;
	public String name;
	public int maxEnergy;
	public int maxHealth;
	public int energy;
	public int health;
	public int experience;
	public int level;
	public int fatigue;
	public int burning = 0;
	public boolean stunned;
	public Image[] frames;
	public int frameOffset = 0;
	public int frameBase;
	public int speed;
	public int flipDirection = 0;
	public int waitTicks = 0;
	public Point tile;
	/**
	 * offset refers to the Game.zeroPoint object itself, so camera follows changes to it.
	 */
	public Point offset;
	public int anchor;
	/**
	 * Nonzero starts a 20-tick popup; at its end, -2 also swaps the unit for debris.
	 */
	public int popupCode = 0;
	public int popupTimer = 0;
	public int scoreValue = 0;
	public Point scale;
	public Point target;
	public Vector queue;
	public Vector neighbors = null;
	public Vector itemList;
	public Item currentItem = null;
	public boolean selected = false;
	public boolean hidden;
	public int reserve = 0;
	public int range = 3;
	public int radius = 5;
	public Vector pathNodes;
	public int cooldown = 0;
	public int direction = 0;
	public Point velocity;

	public Unit() {
	}

	public Unit(int x, int y, int team, String name, int type) {
		this.type = type;
		this.team = team;
		scale = new Point(2, 2);
		target = new Point(0, 0);
		velocity = new Point(0, 0);
		queue = new Vector();
		size = new Point(10, 12);
		// x and y are tile coordinates, so tile equals (x, y).
		position = new Point(Game.tileSize.x*x, Game.tileSize.y*y);
		tile = new Point(getTileX(), getTileY());
		offset = Game.zeroPoint;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.name = name;
		if (team == 0) {
			Game.tileCodes[tile.x][tile.y] = 126;
			frames = Game.playerFrames;
			Collision.scanArea(this, range);
		} else {
			Game.tileCodes[tile.x][tile.y] = 125;
			frames = Game.enemyFrames;
			image = null;
		}
		Collision.registerUnit(this, new int[] {5, 8});
		stunned = false;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// This unit becomes Game.selectedUnit even when deselected; a burning live enemy drops to
		// 0 health before Collision.selectUnit.
		Game.selectedUnit = this;
		if ((team == 1) && (health != 0) && (selected)) {
			if (burning != 0) health = 0;
			Collision.selectUnit(this);
		}
	}

	public int getTileX() {
		return position.x/Game.tileSize.x;
	}

	public int getTileY() {
		return position.y/Game.tileSize.y;
	}

	public void paintLayer(GameCanvas self, String layer, Graphics graphics) {
		if (layer == "show") {
			camera.x = position.x+offset.x;
			camera.y = position.y+offset.y;
			// Rechecked only while Game.drawnCount is below Game.drawLimit.
			if ((team == 1) && (Game.drawnCount < Game.drawLimit)) {
				if ((Collision.unitsInRange(this, range, 4).size() == 0) && !Game.showAll) hidden = true;
				else hidden = false;
				Game.drawnCount++;
			}
			if (popupCode != 0) {
				popupTimer++;
				if (popupTimer == 20) {
					if (popupCode == -2) {
						int slot = 1;
						// Index 1, or Game.itemSlot on floor code 127; the list is then re-sorted
						// from itemSlot.
						if (Game.floorMap[tile.x][tile.y] == 127) slot = Game.itemSlot;
						world.units.insertElementAt(new Debris(0, tile.x*Game.tileSize.x, tile.y*Game.tileSize.y, 0, 0, 0), slot);
						Game.itemSlot++;
						world.units.removeElement(this);
						if ((Game.selectedUnit == this) && (Game.teamCount > 1)) Collision.sortUnits(world.units, 0);
						Collision.sortUnitsFrom(world.units, Game.itemSlot, 2);
					} 
					popupCode = 0;
					popupTimer = 0;
				}
			}
		}
		if ((layer == "draw") && (popupCode != 0)) {
			graphics.setFont(font);
			// Red fades toward green by 6 per tick, reaching (135, 120, 0) at tick 20; the text
			// rises a pixel per tick.
			graphics.setColor(255-popupTimer*6, 0+popupTimer*6, 0);
			String text;
			if (popupCode < 0) {
				text = "";
				switch (popupCode) {
					case -1: {
						text = Game.messages[8];
						break;
					}
					case -2: {
						text = Game.messages[9];
						break;
					}
					case -3: {
						text = Game.messages[10];
						break;
					}
					case -4: {
						text = new StringBuffer().append("+").append(scoreValue).toString();
						break;
					}
				}
				int stringWidth = font.stringWidth(text);
				graphics.drawString(text, camera.x-stringWidth/2+8, camera.y-8-popupTimer, anchor);
			} else {
				Graphics buffer = world.buffer;
				buffer.setColor(255-popupTimer*6, 0+popupTimer*6, 0);
				buffer.fillArc(camera.x+3, camera.y, 6, 10, 0, 360);
				// Positive codes print negated, so 5 shows as -5.
				text = Integer.toString(-popupCode);
				graphics.drawString(text, camera.x+2, camera.y-8-popupTimer, anchor);
			}
		}
		if ((layer == "draw") && !hidden) {
			int frame = frameBase+frameOffset;
			// -1 mirrors, 1 clears, 0 keeps the last transform; burning forces frame 13
			// unmirrored.
			switch (flipDirection) {
				case -1: {
					transform = DirectGraphics.FLIP_HORIZONTAL;
					break;
				}	
				case 1: {
					transform = 0;
					break;
				}
			}
			if (burning != 0) {
				Graphics buffer = world.buffer;
				buffer.setColor(255-popupTimer*6, 0+popupTimer*6, 0);
				buffer.fillArc(camera.x, camera.y+2, 12, 6, 0, 360);
				frame = 13;
				transform = 0;
			}
			image = frames[frame];
		}
	}

}
