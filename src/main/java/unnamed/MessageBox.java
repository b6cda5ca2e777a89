/*
 * Scrollable text panel: open fits a text area inside the box, wraps the text into lines and
 * resets scrolling; paint draws the window of lines starting at scrollOffset, the title, the
 * footer and two bobbing markers; handleKey moves that window one line at a time. open must run
 * first, because it creates the line list that the other methods read, and close only hides the
 * box.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageBox
{
	private int textLeft;
	private int textTop;
	private int textWidth;
	private int textHeight;
	private int alignment;
	private int visibleLines;
	private int fontType;
	private int scrollOffset;
	private int left;
	private int top;
	private int boxWidth;
	private int boxHeight;
	public int blinkPhase;
	public String title;
	public String footer;
	public int arrowX;
	public int arrowY;
	public int arrowEndX;
	public int arrowEndY;
	private int lineX;
	private int fontSize;
	public int font;
	private Vector lines;
	public boolean open = false;

	public MessageBox()
	{
	}

	public final void close()
	{
		open = false;
	}

	public final void open(int x, int y, int width, int height, String text, int fontType, int align, String title, String footer, boolean clipText)
	{
		open = true;
		lines = new Vector();
		fontSize = fontType;
		this.font = align;
		this.title = title;
		this.footer = footer;
		blinkPhase = 0;
		int fontW = GameCanvas.charWidth(fontSize);
		int fontH = GameCanvas.lineHeight();
		left = x;
		top = y;
		boxWidth = width;
		boxHeight = height;
		// Keeps two rows plus four pixels free, then rounds down to whole lines: boxHeight 100 and
		// lineHeight 10 give 76 / 10 = 7 lines, so numLines is 70 pixels.
		int availHeight = boxHeight - 2 * fontH - 4;
		int linesCount = availHeight / fontH;
		int numLines = linesCount * fontH;
		arrowX = left + (boxWidth >> 1);
		arrowY = top + 6;
		arrowEndX = arrowX;
		arrowEndY = top + boxHeight - fontH;
		// The text area is one character narrower than the box and centred in it, so with the
		// numbers above it starts (100 - 70) >> 1 = 15 pixels below top.
		setLayout(text, boxWidth - fontW, numLines,
            left + (fontW >> 1),
            top + (boxHeight - numLines >> 1),
            fontType, align);
	}

	public final void paint(Graphics g)
	{
		if (!open)
			return;
		int fontH = GameCanvas.lineHeight();
		// Draws at most textHeight / lineHeight rows and stops at the end of the list; an empty
		// line is skipped but still takes a row.
		for (int i = 0; i < textHeight / fontH && scrollOffset + i < lines.size(); ++i)
		{
			String line = (String)lines.elementAt(scrollOffset + i);
			if (line.length() == 0)
				continue;
			switch (alignment)
			{
				default:
					GameCanvas.drawString(g, fontType, line, lineX, textTop + i * fontH, 0, false);
					break;
				case 8:
					int lineWidth = GameCanvas.stringWidth(fontSize, line);
					int centerX = (128 - lineWidth) / 2;
					GameCanvas.drawString(g, fontType, line, centerX, textTop + i * fontH, 0, false);
					break;
			}
		}
		if (title != null)
		{
			int titleW = GameCanvas.charWidth(fontSize);
			int titleH = GameCanvas.lineHeight();
			GameCanvas.drawString(g, 0, title, titleW >> 1, 128 - titleH, 1, false);
		}
		if (footer != null)
		{
			int footerW = GameCanvas.charWidth(fontSize);
			int footerH = GameCanvas.lineHeight();
			GameCanvas.drawString(g, 0, footer, 128 - (footerW >> 1), 128 - footerH, 4, false);
		}
		// blinkPhase steps by 239 and wraps within 0..4095, so the two markers move in opposite
		// directions by the sine-derived offset.
		blinkPhase += 239;
		blinkPhase &= 0xFFF;
		int blinkOffset = GameCanvas.sinOf(blinkPhase) >> 11;
		if (getScrollPercent() != 0)
		{
			GameCanvas.drawString(g, 0, "\\", arrowX, arrowY - 4 + blinkOffset, 2, false);
		}
		if (!isAtEnd())
		{
			GameCanvas.drawString(g, 0, "[", arrowEndX, arrowEndY - 4 - blinkOffset, 2, false);
		}
		if (footer != null)
		{
			int footerW2 = GameCanvas.charWidth(fontSize);
			int footerH2 = GameCanvas.lineHeight();
			GameCanvas.drawString(g, 0, footer, 128 - (footerW2 >> 1), 128 - footerH2, 4, false);
		}
	}

	/**
	 * Up wins over down, then left or right, then action, giving 1 to 4 in that order, and 0 when
	 * the box is closed or no key is set; up and down report even when scrolling is at a limit.
	 */
	public final int handleKey(int keyCode, boolean up, boolean down, boolean left, boolean right, boolean action)
	{
		if (!open)
			return 0;
		if (up)
		{
			if (scrollOffset > 0)
				--scrollOffset;
			return 1;
		}
		else if (down)
		{
			int fontH = GameCanvas.lineHeight();
			if (scrollOffset + textHeight / fontH < lines.size())
				++scrollOffset;
			return 2;
		}
		else if (left || right)
		{
			return 3;
		}
		else if (action)
		{
			return 4;
		}
		return 0;
	}

	/**
	 * Needs the line list created by open. Alignment 4 starts lines at the right edge of the area,
	 * and every other value starts them at the left.
	 */
	public final void setLayout(String text, int width, int height, int alignLeft, int alignTop, int fontType, int align)
	{
		lines.removeAllElements();
		this.fontType = fontType;
		alignment = align;
		textLeft = alignLeft;
		textTop = alignTop;
		textWidth = width;
		textHeight = height;
		switch (alignment)
		{
			default:
				lineX = textLeft;
				break;
			case 2:
				lineX = textLeft;
				break;
			case 4:
				lineX = textLeft + textWidth;
				break;
		}
		scrollOffset = 0;
		int fontH = GameCanvas.lineHeight();
		visibleLines = textHeight / fontH;
		wrapText(text, width);
		// Centres short text vertically: 3 lines in a 7-line area with lineHeight 10 move textTop
		// down by ((7 - 3) * 10) >> 1 = 20.
		if (getLineCount() < visibleLines)
		{
			textTop += (visibleLines - getLineCount()) * fontH >> 1;
		}
	}

	/**
	 * Each segment up to a newline is cut back to its last space while it is too wide, and the
	 * space or newline at the cut is not stored: with only "ab" fitting in "ab cd", the space at
	 * index 2 is found, "ab" is stored and the next line starts at 3.
	 */
	public final void wrapText(String str, int width)
	{
		if (str.length() == 0)
		{
			lines.removeAllElements();
			return;
		}
		int strLen = str.length();
		int startPos = 0;
		while (startPos < strLen)
		{
			int endPos = strLen;
			int newlinePos = str.indexOf('\n', startPos);
			if (newlinePos != -1)
				endPos = newlinePos;
			while (GameCanvas.substringWidth(fontType, str, startPos, endPos - startPos) > width)
			{
				endPos = str.lastIndexOf(' ', --endPos);
				if (endPos == startPos || endPos == -1)
					break;
				if (endPos < startPos)
				{
					endPos = -1;
					break;
				}
			}
			int cutExtra = 0;
			if (endPos == -1)
			{
				// no space to break at: take as many characters as fit
				int charWidth = 0;
				int pos = startPos;
				while (pos < strLen)
				{
					charWidth += GameCanvas.substringWidth(fontType, str, pos, 1);
					if (charWidth > width)
					{
						cutExtra = 1;
						break;
					}
					endPos = pos++;
				}
			}
			// If not even one character fits, wrapping stops and the rest of the text is dropped; a
			// newline at the line start gives an empty line.
			if (endPos <= startPos && newlinePos != startPos)
			{
				break;
			}
			lines.addElement(str.substring(startPos, endPos + cutExtra));
			startPos = endPos + 1;
		}
	}

	public final int getScrollPercent()
	{
		if (lines.size() == 0)
		{
			return 0;
		}
		// Integer share of lines scrolled past, so offset 3 of 12 lines gives 25.
		return scrollOffset * 100 / lines.size();
	}

	public final boolean isAtEnd()
	{
		// Also true when there are no lines.
		return scrollOffset + visibleLines >= lines.size();
	}

	public final int getLineCount()
	{
		return lines.size();
	}
}
