/*
 * Stand-in for the Nokia UI API class of the same name, which no package registry serves. It holds
 * only the member this game calls and draws through plain MIDP 2.0 Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{
	public static DirectGraphics getDirectGraphics(Graphics g)
	{
		return new DirectGraphics(g);
	}
}
