/*
 * Frame table for a sprite strip: a resource name, an orientation where 0 means horizontal and the
 * default 1 does not, and per-frame character arrays; the frame count is the length of
 * frameOffsets, so it needs that array set.
 */
package unnamed;

public final class SpriteInfo
{
	public char		orientation;
	public char[]	frameOffsets;
	public char[]	indices;
	public char[]	frameWidths;
	public char[]	frameHeights;
	public char[]	extras;
	public char[]	tags;
	public String	name;

	public SpriteInfo()
	{
		name = "";
		orientation = 1;
		frameOffsets = null;
		indices = null;
		frameWidths = null;
		frameHeights = null;
		extras = null;
		tags = null;
	}

	public final char getFrameCount()
	{
		return (char)frameOffsets.length;
	}

	public final boolean isHorizontal()
	{
		return orientation == 0;
	}

	public final void loadFrom(ResourceReader dataSource)
	{
		// Reads eight values in this fixed order, which must match the data.
		name = dataSource.readValue().title;
		orientation = dataSource.readValue().delimiter;
		frameOffsets = dataSource.readValue().chars;
		indices = dataSource.readValue().chars;
		frameWidths = dataSource.readValue().chars;
		frameHeights = dataSource.readValue().chars;
		extras = dataSource.readValue().chars;
		tags = dataSource.readValue().chars;
	}
}
