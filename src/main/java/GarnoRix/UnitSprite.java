/*
 * A tile-sized cursor sprite that, on each "show" paint, clears an expired hint, then draws onto
 * the world buffer everything tied to the selected unit: its planned path, an energy bar,
 * darkening of empty and soft-wall tiles, markers on out-of-range tiles, and a health bar showing
 * the planned cost. The map is read from the shared Game tables. Everything is drawn with the
 * current scrollOffset. Only at the end is that offset moved, when the sprite reaches a screen
 * edge margin.
 */
package GarnoRix;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class UnitSprite extends GameCanvas {

	public boolean scrollable = true;
	public Point prevPos;
	public Point mapMin;
	public Point mapMax;
	public int mapWidthPx;
	public int mapHeightPx;
	
	public Point cellPos;
	/**
	 * When positive, this replaces the path length as the health cost shown in the bar, except
	 * when pathState is 3.
	 */
	public int extraCost = 0;
	/**
	 * Index into Game.icons; 0 drops the planned action and is set whenever the unit cannot afford
	 * it.
	 */
	public int pathState = 0;
	public int barOffsetY;
	/**
	 * Milliseconds when the hint appeared; 0 means no hint timer is running.
	 */
	public long lastShowTime;
		
	/**
	 * This starts as the very Point object held by Game.zeroPoint, so the scroll clamping below
	 * writes into that shared object.
	 */
	public Point scrollOffset = Game.zeroPoint;
	
	public UnitSprite() {
		size.x = Game.tileSize.x;
		size.y = Game.tileSize.y;
		barOffsetY = size.y;
		// Edge margins for scrolling. For a world at origin 0, width 176 and 16-pixel tiles,
		// mapMin.x is 16 and mapMax.x is 144; their sum, 160, is the right edge that triggers a
		// scroll.
		mapMin = new Point(Game.screen.world.origin.x + 1 * Game.tileSize.x, Game.screen.world.origin.y + 1 * Game.tileSize.y);
		mapMax = new Point(Game.screen.world.size.x - 2 * Game.tileSize.x, Game.screen.world.size.y - 2 * Game.tileSize.y);
		mapWidthPx = Game.tileSize.x * Game.mapSize.x;
		mapHeightPx = Game.tileSize.y * Game.mapSize.y;
	}	
	
	public int getColumn() {
		// Integer division, so position 37 with 16-pixel tiles gives column 2.
		return position.x / Game.tileSize.x;
	}
	
	public int getRow() {
		return position.y / Game.tileSize.y;
	}

	public void paintLayer(GameCanvas currentScene, String state, Graphics graphics) {
		if (state == "show") {
			// the hint disappears after four seconds
			if (lastShowTime > 0 && System.currentTimeMillis() - lastShowTime > 4000) {
				lastShowTime = 0;
				Game.activeHint = null;
			}
			camera.x = position.x + scrollOffset.x;
			camera.y = position.y + scrollOffset.y;
			Unit unit = Game.selectedUnit;

			Graphics graphics2d = world.buffer;
			DirectGraphics direct = DirectUtils.getDirectGraphics(graphics2d);
			Point mapSize = Game.mapSize;
			Point tileSize = Game.tileSize;
			
			int maxHealth = unit.maxHealth;
			int steps = 0;
			
			// neighbors holds the path points; the last one is not a segment start, so size minus
			// one is the step count.
			if (pathState != 0 && unit != null && unit.team == 0 && unit.neighbors != null) {
				steps = unit.neighbors.size() - 1;
				// Each step costs one health point, or two while stunned: three stunned steps need
				// health 6.
				if (unit.stunned == false && steps <= unit.health || unit.stunned == true && steps * 2 <= unit.health) {
					for (int n = 0; n < steps; n++) {
						Point neighbor = (Point) unit.neighbors.elementAt(n);
						int px = neighbor.x * tileSize.x + scrollOffset.x + 6;
						int py = neighbor.y * tileSize.y + scrollOffset.y + 5;
						graphics2d.setColor(0xFF);
						if (n < steps - 1) {
							Point neighbor2 = (Point) unit.neighbors.elementAt(n + 1);
							graphics2d.drawLine(px, py, neighbor2.x * tileSize.x + scrollOffset.x + 6, neighbor2.y * tileSize.y + scrollOffset.y + 5);
						} else {
							// The final segment joins the path to the unit's own on-screen
							// position.
							graphics2d.drawLine(px, py, unit.camera.x + 6, unit.camera.y + 5);
						}
						// The first path point gets no dot marker.
						if (n != 0) {
							graphics2d.setColor(0xFF);
							graphics2d.fillArc(px - 3, py - 3, 6, 6, 0, 359);
							graphics2d.setColor(0xFFFF00);
							graphics2d.fillRect(px - 1, py - 1, 2, 2);
						}
					}
				} else {
					pathState = 0;
				}
			}
			
			if (unit.team == 0 && pathState >= 0) {
				image = Game.icons[pathState];
			} else {
				image = null;
			}

			// energy bar above the unit
			if (unit.team == 0) {
				// One pixel per energy point, drawn seven pixels above the unit.
				graphics2d.setColor(0);
				graphics2d.drawRect(unit.camera.x - 1, unit.camera.y - 7, unit.maxEnergy + 1, 2);
				graphics2d.setColor(0xFF);
				graphics2d.fillRect(unit.camera.x, unit.camera.y - 6, unit.maxEnergy, 1);
				graphics2d.setColor(0xFF00);
				graphics2d.fillRect(unit.camera.x, unit.camera.y - 6, unit.energy, 1);
			}
			
			if (!Game.editMode) {
				Point origin = world.origin;
				Point size = new Point(world.size.x, world.size.y);
				int count = 0;
				int px = 0;
				int py = 0;
				int wx = 0;
				// Consecutive visible empty tiles are counted and filled in one rectangle when a
				// wall tile ends the run. For example, empty tiles 3 to 5 followed by a wall at 6
				// fill three tiles ending at tile 6's left edge.
				for (int y = 0; y < mapSize.y; y++) {
					// runs of empty visible tiles are filled black, soft walls are shaded
					for (int x = 0; x < mapSize.x; x++) {
		   				px = x * tileSize.x + scrollOffset.x;
		    			py = y * tileSize.y + scrollOffset.y;
		    			if (Collision.overlaps(origin, size, new Point(px, py), tileSize)) {
		    				wx = px;
			    			switch (Game.walkMap[x][y]) {
			    			case 0:
			    				count++;
			    				break;
			    			case 1:
			    			case 2:
			    				if (count != 0) {
                                    graphics2d.setColor(0x000000);
			    					graphics2d.fillRect(px - count * tileSize.x, py, count * tileSize.x, tileSize.y);
			    					count = 0;
			    				}
								if (Game.walkMap[x][y] == 2) {
									direct.setARGBColor(0x50 << 24 | 0x000000);
									graphics2d.fillRect(px, py, tileSize.x, tileSize.y);
								}
			    				break;
			    			default:
			    				break;
			    			}
		    			}
		    		}
		    		if (count != 0) {
                        graphics2d.setColor(0x000000);
		    			// A run still open at the row's end is closed at wx, the last visible
		    			// tile.
		    			graphics2d.fillRect(wx + tileSize.x - count * tileSize.x, py, count * tileSize.x, tileSize.y);
		    		}
		    		count = 0;
					
			    	for (int x = 0; x < mapSize.x; x++) {
		   				px = x * tileSize.x + scrollOffset.x;
						// py still holds this row's value from the first pass. A tile with code
						// 125 is marked if it lies inside the unit's radius square but outside its
						// range. With radius 3 and range 1, a tile two columns away is marked.
						if (Game.tileCodes[x][y] == 125 && unit.team == 0) {
	       					int stepsX = Math.abs(unit.tile.x - x);
	       					int stepsY = Math.abs(unit.tile.y - y);
							if (stepsX <= unit.radius && stepsY <= unit.radius) {
								if (stepsX > unit.range || stepsY > unit.range) {
									graphics2d.drawImage(Game.icons[6], px, py, Graphics.TOP | Graphics.LEFT);
								}
							}
						}
		    		}
		    	}
	    	}
			
			// health bar showing the cost of the planned action
			if ((pathState > 1 && pathState < 6 && unit != null && unit.team == 0) || (cellPos.sameCell(unit.tile) && unit.health > 0)) {
				// Stunning doubles only the path cost, not extraCost; state 5 without extraCost
				// adds 2.
				if (pathState != 3 && extraCost > 0) {
					steps = extraCost;
				} else {
					if (unit.stunned) {
						steps *= 2;
					}
				}
				
				if (pathState == 5 && extraCost == 0) {
					steps += 2; 
				}
				
				if (steps > unit.health) {
					pathState = 0;
					image = Game.icons[pathState];
				} else {
					graphics2d.setColor(0x505050);
					graphics2d.drawRect(camera.x, camera.y + barOffsetY, maxHealth * 3, 3);
					graphics2d.fillRect(camera.x + 1, camera.y + barOffsetY + 1, unit.health * 3, 2);
					// Three pixels per health point. With health 5 and cost 2, pips 0 to 2 stay
					// yellow and pips 3 and 4 show the cost colour.
					for (int x = 0; x < maxHealth; x++) {
						if (x < unit.health) {
							if (x < unit.health - steps) {
								graphics2d.setColor(0xFFFF00);
							} else if (pathState == 3) {
								graphics2d.setColor(0xFF);
							} else if (pathState == 5 && x < unit.health - (steps - 2)) {
								graphics2d.setColor(0xFF0000);
							} else if (Game.floorMap[cellPos.x][cellPos.y] != 127) {
								graphics2d.setColor(0xFF);
							} else {
								graphics2d.setColor(0xFF0000);
							}
							graphics2d.fillRect(camera.x + 1 + x * 3, camera.y + barOffsetY + 1, 2, 2);
						}
					}
				}
			}
			
			if (scrollable && (Game.selectedUnit.team == 0 || Game.editMode)) {
				if (mapWidthPx > currentScene.world.size.x && (camera.x >= mapMin.x + mapMax.x || camera.x + size.x <= mapMin.x)) {
					// The offset moves against the sprite's movement since prevPos, then is
					// clamped to between 0 and minus the hidden map width. A 320-pixel map in a
					// 176-pixel view allows -144 to 0.
					scrollOffset.x -= (position.x - prevPos.x);
					
					scrollOffset.x = Math.max(-(Game.mapSize.x * Game.tileSize.x - currentScene.world.size.x), Math.min(0, scrollOffset.x));
					camera.x = position.x + scrollOffset.x;
				}
				if (mapHeightPx > currentScene.world.size.y && (camera.y >= mapMin.y + mapMax.y || camera.y + size.y <= mapMin.y)) {
					scrollOffset.y -= (position.y - prevPos.y);
					
					scrollOffset.y = Math.max(-(Game.mapSize.y * Game.tileSize.y - currentScene.world.size.y), Math.min(0, scrollOffset.y));
					camera.y = position.y + scrollOffset.y;
				}
			}
		}
	}
}
