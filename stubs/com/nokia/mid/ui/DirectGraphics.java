/*
 * Stand-in for the Nokia UI API class of the same name, which no package registry serves. Only
 * drawImage is here; it draws through MIDP 2.0 Graphics.drawRegion. Nokia turns counter-clockwise,
 * MIDP's Sprite transforms clockwise, so a Nokia 90 is MIDP's TRANS_ROT270.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	private Graphics g;

	DirectGraphics(Graphics g)
	{
		this.g = g;
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation)
	{
		int transform;
		switch (manipulation)
		{
			case 90:
				transform = Sprite.TRANS_ROT270;
				break;
			case 180:
				transform = Sprite.TRANS_ROT180;
				break;
			case 270:
				transform = Sprite.TRANS_ROT90;
				break;
			default:
				transform = Sprite.TRANS_NONE;
				break;
		}
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}
}
