/*
 * Draws frames from one image strip described by a SpriteInfo. setInfo sizes the per-frame arrays,
 * and load reads /res/<name>.png and records where each frame starts along the strip. The draw
 * methods shift the whole strip by that start so the wanted frame lands at the given point, which
 * needs setInfo and a successful load first; rotated drawing goes through Nokia DirectGraphics.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteImage
{
	private Image image;
	private Image loadingImage;
	private int[] sizes;
	private int[] flags;
	private int[] offsets;
	public SpriteInfo info;

	public SpriteImage()
	{
		image = null;
		loadingImage = null;
		sizes = null;
		flags = null;
		info = null;
	}

	/**
	 * Clears image, so a sprite given new info must be loaded again.
	 */
	public final void setInfo(SpriteInfo spriteInfo)
	{
		info = spriteInfo;
		char frameCount = spriteInfo.getFrameCount();
		image = null;
		sizes = new int[frameCount];
		flags = new int[frameCount];
		offsets = new int[frameCount];
		loadingImage = null;
		for (int i = 0; i < frameCount; ++i)
		{
			sizes[i] = 0;
			flags[i] = 0;
			offsets[i] = 0;
		}
	}

	/**
	 * Returns true at once when an image is present; any exception while creating it yields false
	 * and leaves the sprite unloaded.
	 */
	public final boolean load()
	{
		if (isLoaded())
			return true;
		unload();
		boolean success = false;
		try
		{
			loadingImage = Image.createImage("/res/" + info.name + ".png");
			success = true;
		}
		catch (Exception e)
		{
			loadingImage = null;
			success = false;
		}
		if (!success)
			return false;
		image = loadingImage;
		loadingImage = null;
		// frames lie side by side in the strip; remember where each one starts
		int totalSize = 0;
		// A horizontal strip adds up widths and a vertical one heights: widths 10, 12 and 8 give
		// starts 0, 10 and 22.
		for (int i = 0; i < info.getFrameCount(); ++i)
		{
			offsets[i] = totalSize;
			if (info.isHorizontal())
				totalSize += info.frameWidths[i];
			else
				totalSize += info.frameHeights[i];
		}
		System.gc();
		return isLoaded();
	}

	public final void unload()
	{
		image = null;
		loadingImage = null;
		System.gc();
	}

	public final boolean isLoaded()
	{
		return image != null;
	}

	public final int getHeight()
	{
		return info.frameHeights[0];
	}

	public final int getFrameWidth(int frame)
	{
		return info.frameWidths[frame];
	}

	/**
	 * Only frame picks the image part; the clip becomes the frame's box at srcX, srcY, replacing
	 * the caller's clip, and anchor 20 is TOP | LEFT.
	 */
	public final int drawFrame(Graphics g, int frameNum, int srcX, int srcY,
                       int frame)
	{
		g.setClip(srcX, srcY,
            info.frameWidths[frame], info.frameHeights[frame]);
		if (info.isHorizontal())
		{
			g.drawImage(image, srcX - offsets[frame], srcY, 20);
		}
		else
		{
			g.drawImage(image, srcX, srcY - offsets[frame], 20);
		}
		return frame;
	}

	/**
	 * Swaps the axes: the clip is at (srcY, srcX) with height and width exchanged, and the strip,
	 * turned by 90, is shifted by the frame's start along srcY.
	 */
	public final int drawFrameRotated(Graphics g, int frameNum, int srcX,
                              int srcY, int frame)
	{
		g.setClip(srcY, srcX,
            info.frameHeights[frame], info.frameWidths[frame]);
		DirectGraphics directGraphics =
        DirectUtils.getDirectGraphics(
          g);
		directGraphics.drawImage(image, srcY - offsets[frame], srcX, 20, 90);
		return frame;
	}

	public final void drawRotated(Graphics g, int frameNum, int srcX,
                        int srcY, int rotation)
	{
		// Draws nothing for an out-of-range frameNum, or for a rotation other than 0, 90, 180 or
		// 270.
		if (frameNum >= info.frameHeights.length)
			return;
		DirectGraphics directGraphics =
        DirectUtils.getDirectGraphics(g);
		switch (rotation)
		{
			default:
				break;
			case 90:
				g.setClip(srcX, srcY,
                info.frameHeights[frameNum], info.frameWidths[frameNum]);
				int endX = offsets[offsets.length - 1];
				int frameW = getFrameWidth(offsets.length - 1);
				// The length of strip past this frame's end: with starts 0, 10, 22 and widths 10,
				// 12, 8, frame 1 gives 22 + 8 - 10 - 12 = 8.
				int offsetDiff = endX + frameW - offsets[frameNum] - getFrameWidth(frameNum);
				int xPos = srcX;
				int yPos = srcY - offsetDiff;
				directGraphics.drawImage(image, xPos, yPos, 20, 90);
				break;
			case 180:
				g.setClip(srcX, srcY,
                info.frameWidths[frameNum], info.frameHeights[frameNum]);
				int endX2 = offsets[offsets.length - 1];
				int frameW2 = getFrameWidth(offsets.length - 1);
				int offsetDiff2 = endX2 + frameW2 - offsets[frameNum] - getFrameWidth(frameNum);
				int xPos2 = srcX - offsetDiff2;
				// Also moves the image up by its height minus the frame's height.
				int yPos2 = srcY - (image.getHeight() - info.frameHeights[frameNum]);
				directGraphics.drawImage(image, xPos2, yPos2, 20, 180);
				break;
			case 270:
				g.setClip(srcX, srcY,
                info.frameHeights[frameNum], info.frameWidths[frameNum]);
				int xPos3 = srcX - (image.getHeight() - info.frameHeights[frameNum]);
				int yPos3 = srcY - offsets[frameNum];
				directGraphics.drawImage(image, xPos3, yPos3, 20, 270);
				break;
			case 0:
				drawFrame(g, frameNum, srcX, srcY, frameNum);
				break;
		}
	}

	/**
	 * Adds the frameOffsets from SpriteInfo, not the strip starts computed in load.
	 */
	public final int getFrameX(int frame, int baseX)
	{
		return baseX + info.frameOffsets[frame];
	}

	public final int getFrameEnd(int frame, int baseX)
	{
		// Last column, inclusive: base 50, offset 2 and width 10 give 61.
		return baseX + info.frameOffsets[frame] + info.frameWidths[frame] - 1;
	}

	public final void drawFrameClipped(Graphics g, int frameNum, int srcX,
                             int srcY)
	{
		// Draws nothing when GameCanvas.clipTo returns false.
		if (!GameCanvas.clipTo(g, srcX, srcY,
                                       info.frameWidths[frameNum],
                                       info.frameHeights[frameNum]))
			return;
		if (info.isHorizontal())
		{
			g.drawImage(image, srcX - offsets[frameNum], srcY, 20);
		}
		else
		{
			g.drawImage(image, srcX, srcY - offsets[frameNum], 20);
		}
	}

	/**
	 * Sets no clip, so only the caller's clip keeps neighbouring frames off screen.
	 */
	public final void drawFrameSimple(Graphics g, int frame, int srcX, int srcY)
	{
		if (info.isHorizontal())
		{
			g.drawImage(image, srcX - offsets[frame], srcY, 20);
		}
		else
		{
			g.drawImage(image, srcX, srcY - offsets[frame], 20);
		}
	}

	/**
	 * Same shift as drawFrameSimple, with rotation passed to DirectGraphics and no clip set.
	 */
	public final void drawFrameDirect(Graphics g, int frame, int x, int y,
                            int rotation)
	{
		DirectGraphics directGraphics =
        DirectUtils.getDirectGraphics(g);
		if (info.isHorizontal())
		{
			directGraphics.drawImage(image, x - offsets[frame], y, 20, rotation);
		}
		else
		{
			directGraphics.drawImage(image, x, y - offsets[frame], 20, rotation);
		}
	}

	public final int getFrameCount()
	{
		return info.getFrameCount();
	}
}
