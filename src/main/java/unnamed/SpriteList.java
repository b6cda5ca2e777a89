/*
 * Keeps SpriteImage wrappers in insertion order; addSprite returns the new entry's index, and get
 * gives null for an index outside the list.
 */
package unnamed;

import java.util.Vector;

public final class SpriteList
{
	private Vector items;

	public SpriteList()
	{
		items = new Vector();
	}

	public final void loadAll()
	{
		for (int i = 0; i < items.size(); ++i)
		{
			SpriteImage s = (SpriteImage)items.elementAt(i);
			// The result is discarded, so a sprite that fails to load stays unloaded with no
			// report.
			s.load();
		}
	}

	public final void unloadAll()
	{
		for (int i = 0; i < items.size(); ++i)
		{
			SpriteImage s = (SpriteImage)items.elementAt(i);
			s.unload();
		}
	}

	public final int addSprite(SpriteInfo info)
	{
		SpriteImage si = new SpriteImage();
		si.setInfo(info);
		items.addElement(si);
		return items.size() - 1;
	}

	public final SpriteImage get(int index)
	{
		return (index >= 0 && index < items.size())
           ? (SpriteImage)items.elementAt(index)
           : null;
	}
}
