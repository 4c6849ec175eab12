/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members that
 * GarnoRix calls, drawn through MicroEmulator's own Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.device.j2se.J2SEDisplayGraphics;

public class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 8192;

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/** Sets the colour with its alpha, so that what is filled next is translucent. */
	public void setARGBColor(int argb) {
		graphics.setColor(argb & 0xFFFFFF);
		if (graphics instanceof J2SEDisplayGraphics) {
			((J2SEDisplayGraphics)graphics).getGraphics().setColor(new java.awt.Color(argb, true));
		}
	}

	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		int transform = (manipulation == FLIP_HORIZONTAL) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

}
