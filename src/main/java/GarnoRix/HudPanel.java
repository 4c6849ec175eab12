/*
 * Draws the side status panel and the on-map overlays. The constructor builds a 20-pixel strip as
 * tall as the world, prerenders its frame into panelImage and parks it at the right edge, and
 * slidePanel moves it 2 pixels per call. drawSelectedUnit composes the player unit's stats onto
 * image. On the "draw" layer, paintLayer paints the focus unit's panel and range arcs, the minimap
 * and the message box; the pending flag and Game.mode decide when a message ends and what follows.
 */
package GarnoRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HudPanel extends GameCanvas {

	/**
	 * Counts slidePanel calls; the panel is held in view until this exceeds 25.
	 */
	public int timer = 1;
	/**
	 * Character offset where message drawing starts; advanced to Game.textSize[0] to page a mode 3
	 * message, reset to 0 when a message closes.
	 */
	public int textOffset = 0;
	public int panelX = 5;
	/**
	 * When paintLayer finds this 0, it runs the follow-up for Game.mode before deciding whether to
	 * draw the box.
	 */
	public long pending = 0L;
	public Image panelImage;
	public Point origin = Game.zeroPoint;
	/**
	 * True while the panel slides in or is held; false makes it slide back out.
	 */
	public boolean retracting = false;

	public HudPanel() {
		slots[0] = 0;
		slots[1] = 0;
		slots[2] = 0;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		size.x = 20;
		size.y = Game.screen.world.size.y;
		// panelX matches paintLayer's default x, 23 pixels left of the world's right edge.
		// camera.x starts one pixel inside that edge, so the panel slides in from there.
		panelX = Game.screen.world.size.x - 23;
		camera.x = Game.screen.world.size.x - 1;
		image = Image.createImage(size.x, size.y);
		panelImage = Image.createImage(size.x, size.y);
		renderPanel();
	}

	public void renderPanel() {
		Graphics graphics = panelImage.getGraphics();
		int panelWidth = panelImage.getWidth();
		int panelHeight = panelImage.getHeight();
		graphics.setClip(0, 0, panelWidth, panelHeight);
		graphics.setColor(7833668);
		graphics.fillRect(0, 0, panelWidth, panelHeight);
		graphics.setColor(5793324);
		// Inner border inset by one pixel, then the outer border; paintLayer reuses these colors
		// and radii. Each icon sits 11 pixels above a bar row that drawSelectedUnit fills.
		graphics.drawRoundRect(1, 1, panelWidth-2, panelHeight-3, 3, 3);
		graphics.setColor(10066312);
		graphics.drawRoundRect(0, 0, panelWidth, panelHeight, 6, 6);
		graphics.drawImage(Game.iconImages[0], 4, 15, 20);
		graphics.drawImage(Game.iconImages[2], 4, 26, 20);
		graphics.drawImage(Game.iconImages[1], 4, 37, 20);
	}

	/**
	 * Restores the prerendered panel and adds the current item's picture by type.
	 * Game.selectedUnit must be non-null, as drawSelectedUnit ensures.
	 */
	public void drawPanel() {
		Graphics graphics = image.getGraphics();
		graphics.drawImage(panelImage, 0, 0, 20);
		if (Game.selectedUnit.currentItem != null) graphics.drawImage(Game.itemImages[Game.selectedUnit.currentItem.type], 4, 50, 20);
	}

	/**
	 * Acts only for team 0 units: first drops an item whose charges reached 0, then redraws the
	 * portrait, type icon and bars.
	 */
	public void drawSelectedUnit() {
		int nextItemIndex;
		Unit selectedUnit = Game.selectedUnit;
		if (selectedUnit == null) return;
		if (selectedUnit.team == 0) {
			if ((selectedUnit.currentItem != null) && (selectedUnit.currentItem.charges == 0)) {
				// Taken before removal and wrapped to 0 past the shrunk list: in [A, B] with B
				// spent, index 2 exceeds the new last index 0, so A becomes current.
				nextItemIndex = selectedUnit.itemList.indexOf(selectedUnit.currentItem) + 1;
				selectedUnit.itemList.removeElement(selectedUnit.currentItem);
				if (selectedUnit.itemList.size() == 0) {
					selectedUnit.currentItem = null;
				} else {
					if (nextItemIndex > selectedUnit.itemList.size()-1) nextItemIndex = 0;
					selectedUnit.currentItem = (Item)selectedUnit.itemList.elementAt(nextItemIndex);
				}
			}
			Graphics graphics = image.getGraphics();
			drawPanel();
			graphics.setFont(font);
			if (!selectedUnit.stunned && selectedUnit.burning == 0) graphics.drawImage(selectedUnit.frames[2], 4, 3, 20);
			else graphics.drawImage(selectedUnit.frames[13], 4, 3, 20);
			if (selectedUnit.team == 1) graphics.drawImage(Game.unitIcons[3], 3, 11, 20);
			else for (nextItemIndex = 0; nextItemIndex<Game.unitNames.length; nextItemIndex++) if (Game.unitNames[nextItemIndex] == selectedUnit.name) graphics.drawImage(Game.unitIcons[nextItemIndex], 3, 11, 20);
			graphics.setColor(5793324);
			graphics.fillRect(3, 26, 15, 2);
			graphics.fillRect(3, 37, 15, 2);
			graphics.fillRect(3, 48, 15, 2);
			graphics.setColor(16776960);
			// Value to whole percent, then to the 15-pixel track: health 30 of 40 is 75 percent,
			// 1500*75/10000 = 11 pixels. Fatigue assumes a maximum of 10.
			graphics.fillRect(3, 26, 1500*(selectedUnit.health*100/selectedUnit.maxHealth)/10000, 2);
			graphics.setColor(65280);
			graphics.fillRect(3, 37, 1500*(selectedUnit.energy*100/selectedUnit.maxEnergy)/10000, 2);
			graphics.setColor(65535);
			graphics.fillRect(3, 48, 1500*(selectedUnit.fatigue*100/10)/10000, 2);
			if (selectedUnit.currentItem != null) {
				// Types below 3 and type 5 show charges out of 30, type 3 out of 10, others none;
				// 15 of 30 gives 7 pixels.
				if ((selectedUnit.currentItem.type >= 3) && (selectedUnit.currentItem.type != 5)) {
					if (selectedUnit.currentItem.type == 3) {
						graphics.setColor(5793324);
						graphics.fillRect(3, 61, 15, 2);
						graphics.setColor(16711680);
						graphics.fillRect(3, 61, 1500*(selectedUnit.currentItem.charges*100/10)/10000, 2);
					}
				} else {
					graphics.setColor(5793324);
					graphics.fillRect(3, 61, 15, 2);
					graphics.setColor(16711680);
					graphics.fillRect(3, 61, 1500*(selectedUnit.currentItem.charges*100/30)/10000, 2);
				}
			}
		}
	}

	/**
	 * While retracting, moves left 2 pixels per call until the left edge reaches world width minus
	 * 19, then holds until timer passes 25. Otherwise moves right and sets state to 0 at the edge.
	 * In a 128-pixel world, x goes from 127 to 109 in 9 calls.
	 */
	public void slidePanel(GameCanvas self, Event event) {
		timer++;
		if (retracting) {
			if (camera.x <= world.size.x-size.x+1) {
				if (timer > 25) {
					retracting = false;
				}
			} else {
				camera.x -= 2;
			}
		} else {
			camera.x += 2;
			if (camera.x >= world.size.x-1) state = 0;
		}
	}

	public void paintLayer(GameCanvas self, String layer, Graphics graphics) {
		if (layer == "draw") {
			Graphics buffer = world.buffer;
			Point mapSize = Game.mapSize;
			Point tileSize = Game.tileSize;
			Unit focusUnit = Game.focusUnit;
			// Game.selectedUnit must be non-null here; the panel needs mode 0, HUD state 0 and a
			// selected unit off team 1.
			if ((focusUnit != null) && ((Game.selectedUnit.team != 1) && (Game.mode == 0)) && (Game.hud.state == 0)) {
				int startAngle;
				int panelLeft;
				if ((Game.flags[2] == 0) && (focusUnit.team == 1)) {
					if (!focusUnit.hidden || (Game.walkMap[focusUnit.tile.x][focusUnit.tile.y] != 0)) {
						buffer.setColor(255, 255, 0);
						buffer.drawArc(focusUnit.camera.x-focusUnit.radius*tileSize.x+focusUnit.size.x/2, focusUnit.camera.y-focusUnit.radius*tileSize.y+focusUnit.size.x/2, focusUnit.radius*(2*tileSize.x), focusUnit.radius*(2*tileSize.y), 0, 360);
						buffer.setColor(0, 255, 0);
						startAngle = 0;
						Point arrow = new Point(focusUnit.camera.x+focusUnit.size.x/2, focusUnit.camera.y+focusUnit.size.y/2-2);
						// Picks the half circle and its bounding diameter. MIDP angles run
						// counterclockwise from 3 o'clock, so 1 is the top half, 2 the bottom, 4
						// the left and 8 the right. Other values draw no line.
						switch (focusUnit.direction) {
							case 1: {
								startAngle = 0;
								buffer.drawLine(arrow.x-focusUnit.range*tileSize.x, arrow.y, arrow.x+focusUnit.range*tileSize.x, arrow.y);
								break;
							}
							case 2: {
								startAngle = 180;
								buffer.drawLine(arrow.x-focusUnit.range*tileSize.x, arrow.y, arrow.x+focusUnit.range*tileSize.x, arrow.y);
								break;
							}
							case 4: {
								startAngle = 90;
								buffer.drawLine(arrow.x, arrow.y-focusUnit.range*tileSize.y, arrow.x, arrow.y+focusUnit.range*tileSize.y);
								break;
							}
							case 8: {
								startAngle = 270;
								buffer.drawLine(arrow.x, arrow.y-focusUnit.range*tileSize.y, arrow.x, arrow.y+focusUnit.range*tileSize.y);
								break;
							}
						}
						buffer.drawArc(focusUnit.camera.x-focusUnit.range*tileSize.x+focusUnit.size.x/2, focusUnit.camera.y-focusUnit.range*tileSize.y+focusUnit.size.x/2, focusUnit.range*(2*tileSize.x), focusUnit.range*(2*tileSize.y), startAngle, 180);
					}
				}
				// startAngle now holds the panel's x and panelLeft its y. The panel moves left of
				// Game.view's camera when that tile would overlap it in the top 56 rows.
				startAngle = world.size.x-23;
				panelLeft = 1;
				if ((Game.view.camera.x+tileSize.x > startAngle) && (Game.view.camera.y < 56)) startAngle = Game.view.camera.x-23;
				// -1 means no override, so the computed x is recorded in panelX.
				if (Game.forcedPanelX == -1) panelX = startAngle;
				else startAngle = Game.forcedPanelX;
				graphics.setColor(7833668);
				graphics.fillRoundRect(startAngle, panelLeft, 20, 52, 6, 6);
				graphics.setColor(5793324);
				graphics.drawRoundRect(startAngle+1, panelLeft+1, 18, 50, 3, 3);
				graphics.setColor(10066312);
				graphics.drawRoundRect(startAngle, panelLeft, 20, 52, 6, 6);
				// Offsets 4, then 3, match the x positions used inside the 20-pixel panel image.
				startAngle+=4;
				graphics.drawImage(Game.iconImages[0], startAngle, 15, 20);
				graphics.drawImage(Game.iconImages[2], startAngle, 26, 20);
				graphics.drawImage(Game.iconImages[1], startAngle, 37, 20);
				if (!focusUnit.stunned && focusUnit.burning == 0) graphics.drawImage(focusUnit.frames[2], startAngle, 3, 20);
				else graphics.drawImage(focusUnit.frames[13], startAngle, 3, 20);
				startAngle--;
				if (focusUnit.team == 1) graphics.drawImage(Game.unitIcons[3], startAngle, 11, 20);
				else for (panelLeft = 0; panelLeft<Game.unitNames.length; panelLeft++) if (Game.unitNames[panelLeft] == focusUnit.name) graphics.drawImage(Game.unitIcons[panelLeft], startAngle, 11, 20);
				graphics.setColor(5793324);
				graphics.fillRect(startAngle, 26, 15, 2);
				graphics.fillRect(startAngle, 37, 15, 2);
				graphics.fillRect(startAngle, 48, 15, 2);
				graphics.setColor(16776960);
				graphics.fillRect(startAngle, 26, 1500*(focusUnit.health*100/focusUnit.maxHealth)/10000, 2);
				graphics.setColor(65280);
				graphics.fillRect(startAngle, 37, 1500*(focusUnit.energy*100/focusUnit.maxEnergy)/10000, 2);
				graphics.setColor(65535);
				graphics.fillRect(startAngle, 48, 1500*(focusUnit.fatigue*100/10)/10000, 2);
			}
			if (Game.showMinimap) {
				int pixelsPerTile = 2;
				graphics.setColor(0);
				graphics.fillRoundRect(7, 7, mapSize.x*pixelsPerTile, mapSize.y*pixelsPerTile, 6, 6);
				byte[][] walkMap = Game.walkMap;
				byte[][] tileCodes = Game.tileCodes;
				for (int tx = 0; tx<mapSize.x; tx++) {
					for (int ty = 0; ty<mapSize.y; ty++) {
						if ((walkMap[tx][ty] == 1) || (Game.showAll)) {
							byte code = tileCodes[tx][ty];
							// 125 and 126 are the enemy and player markers written by Unit; a
							// hidden enemy gets the background color. Codes 90 to 123 set no color
							// and reuse the last one set.
							if ((code < 90) || code == 124) graphics.setColor(10693632);
							switch (code) {
								case 125: {
									if (Collision.unitAt(tx, ty, world.units).hidden) {
										graphics.setColor(7833668);
										break;
									}
									graphics.setColor(16711680);
									break;
								}
								case 126: {
									graphics.setColor(65280);
									break;
								}
								case 127: {
									graphics.setColor(7833668);
									break;
								}
							}
							graphics.fillRect(tx*pixelsPerTile+7, ty*pixelsPerTile+7, pixelsPerTile, pixelsPerTile);
						}
					}
				}
				graphics.setColor(5793324);
				graphics.drawRoundRect(6, 6, mapSize.x*pixelsPerTile+1, mapSize.y*pixelsPerTile+1, 3, 3);
				graphics.setColor(10066312);
				graphics.drawRoundRect(5, 5, mapSize.x*pixelsPerTile+3, mapSize.y*pixelsPerTile+3, 6, 6);
				Point worldSize = world.size;
				graphics.setColor(16776960);
				// Converts Game.zeroPoint and the world size to minimap pixels: zeroPoint.x -80
				// with 16-pixel tiles gives x 5+5*2 = 15.
				graphics.drawRect(-(Game.zeroPoint.x/tileSize.x)*pixelsPerTile+5, -(Game.zeroPoint.y/tileSize.y)*pixelsPerTile+5, worldSize.x/tileSize.x*pixelsPerTile, worldSize.y/tileSize.y*pixelsPerTile);
			}
			if ((Game.mode > 0) || (Game.selectedUnit.team == 1)) {
				String text = "";
				switch (Game.mode) {
					case 0: {
						int iconX = world.size.x / 2 - 8;
						graphics.setColor(7833668);
						graphics.fillRoundRect(iconX, 2, 15, 15, 6, 6);
						graphics.setColor(5793324);
						graphics.drawRoundRect(iconX+1, 3, 13, 13, 3, 3);
						graphics.setColor(10066312);
						graphics.drawRoundRect(iconX, 2, 15, 15, 6, 6);
						graphics.drawImage(Game.cursorImage, iconX+2, 5, Game.screen.anchor);
						return;
					}
					case 1: {
						text = Game.messages[0];
						break;
					}
					case 2: {
						if ((Game.campaign != 0) && (Game.levelIndex == 0)) {
							text = Game.messages[40];
							break;
						}
						text = Game.messages[1];
						break;
					}
					case 3: {
						text = Game.pendingMessage;
						break;
					}
					case 4: {
						text = Game.messages[2];
						break;
					}
					case 5: {
						text = Game.messages[3];
						break;
					}
					case 6: {
						text = Game.messages[4];
						break;
					}
					case 7: {
						text = Game.messages[5];
						break;
					}
					case 8: {
						text = Game.messages[6];
						break;
					}
					case 9: {
						text = "";
						if (Game.pendingMessage != null) text = Game.pendingMessage;
						else if ((Game.autoRepeat) && (Game.targetId != -1)) text = Game.messages[3];
						else if (Game.targetId != -1) {
							pending = 0L;
							Game.mode = 0;
							break;
						}
						else text = Game.messages[6];
						break;
					}
				}
				// Runs only while pending is 0; each branch leaves the screen, switches mode,
				// closes the message, or sets pending to 1 so the box is drawn.
				if (pending == 0L) {
					if (Game.mode == 1) {
						Game.mode = 0;
						Game.screen.phase = 0;
						Game.screen.subPhase = 0;
						Collision.changeScreen(11);
						return;
					}
					if (Game.mode == 9) {
						pending = 1L;
						if ((Game.autoRepeat) && (text != Game.messages[3]) && (Game.targetId != -1)) {
							Game.mode = 5;
							return;
						}
						if ((Game.targetId == -1) && (Game.pendingMessage != null)) {
							Game.mode = 8;
							return;
						}
						pending = 0L;
						Game.autoRepeat = false;
					}
					if (Game.mode == 5) {
						Game.autoRepeat = false;
						if (Game.targetId == -1) {
							pending = 1L;
							Game.mode = 8;
							return;
						}
					}
					// Releases the map tables and selection before System.gc. Level index 0 then
					// shows screen 8 or changes to 11; other indexes reload in campaign 0 and
					// return to screen 1.
					if (Game.mode == 2) {
						Game.mode = 0;
						Game.screen.phase = 0;
						Game.screen.subPhase = 0;
						Game.tileCodes = null;
						Game.floorMap = null;
						Game.fogMap = null;
						Game.walkMap = null;
						Game.spawnTable = null;
						Game.pathTable = null;
						Game.selectedUnit = null;
						Game.showMinimap = false;
						System.gc();
						if (Game.levelIndex == 0) {
							Game.mode = 0;
							Game.screen.phase = 0;
							Game.screen.subPhase = 0;
							if (Game.campaign == 0) {
								Game.statusText = Game.messages[7];
								Game.needRedraw = true;
								Game.screenId = 8;
								Collision.playMusic("win");
							} else {
								Collision.changeScreen(11);
							}
						} else {
							if (Game.campaign == 0) {
								Game.flags[3] = (byte)Game.levelIndex;
								Collision.loadLevel();
								Collision.updateLayout();
							}
							Collision.playMusic("background");
							Game.needRedraw = true;
							Game.screenId = 1;
						}
						return;
					}
					// Any mode but 3, or a mode 3 message with no text left, closes the box; all
					// modes except 6 end the turn.
					if (!(Game.mode == 3) || (Game.textSize[0] == -1)) {
						textOffset = 0;
						if (Game.mode != 6) {
							Game.mode = 0;
							Collision.endTurn();
						} else Game.mode = 0;
						return;
					}
					textOffset = Game.textSize[0];
					pending = 1L;
				}
				if (text.length() == 0) {
					pending = 0L;
					return;
				}
				text = new StringBuffer().append(text).append(" ^/ ").toString();
				Point worldSize = world.size;
				// This first call supplies only sizes: element 1 is used as width, element 2 as
				// height and element 0 as the next offset.
				Game.textSize = Collision.drawText(graphics, 4, worldSize.y, text, 16777215, this.textOffset, false);
				// 60-pixel text in a 128-pixel world starts at x 34, never left of 4.
				Point textPos = new Point(Math.max(4, worldSize.x/2-Game.textSize[1]/2), worldSize.y/2-Game.textSize[2]/2);
				if (Game.mode == 0) textPos.y = 5;
				graphics.setColor(7833668);
				graphics.fillRoundRect(textPos.x-4, textPos.y-5, Game.textSize[1]+4, Game.textSize[2]+7, 6, 6);
				graphics.setColor(5793324);
				graphics.drawRoundRect(textPos.x-3, textPos.y-4, Game.textSize[1]+2, Game.textSize[2]+5, 3, 3);
				graphics.setColor(10066312);
				graphics.drawRoundRect(textPos.x-4, textPos.y-5, Game.textSize[1]+4, Game.textSize[2]+7, 6, 6);
				Collision.drawText(graphics, textPos.x, textPos.y, text, 16777215, this.textOffset, false);
			}
		}
	}

}
