/*
 * Tests MessageBox line wrapping, scrolling and the codes handleKey returns. The emulator is
 * started once first, so that GameCanvas font metrics are available. box opens a box sized from a
 * sample string. lines reads the private lines Vector by reflection and joins it with "|", so an
 * empty piece between bars is a blank line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessageBoxTest
{
	@BeforeClass
	public static void startForTheFonts() throws Exception
	{
		Emulator.start(null);
	}

	/** A box whose text area is just wide enough for the sample. */
	static MessageBox box(String sample, String text) throws Exception
	{
		MessageBox box = new MessageBox();
		int width = GameCanvas.stringWidth(0, sample) + 1 + GameCanvas.charWidth(0);
		box.open(0, 0, width, 128, text, 0, 2, null, null, false);
		return box;
	}

	static String lines(MessageBox box) throws Exception
	{
		// Reflection ties the test to the field name "lines"; if the field is renamed,
		// getDeclaredField throws at run time.
		Field f = MessageBox.class.getDeclaredField("lines");
		f.setAccessible(true);
		Vector v = (Vector)f.get(box);
		String s = "";
		for (int i = 0; i < v.size(); ++i)
			s += (i == 0 ? "" : "|") + v.elementAt(i);
		return s;
	}

	@Test
	public void wrapsAtSpacesNewlinesAndInsideALongWord() throws Exception
	{
		assertEquals("one two|three|four", lines(box("one two", "one two three\nfour")));
		// A leading newline gives an empty first line, and two newlines in a row give an empty
		// line between "one" and "two".
		assertEquals("|one||two", lines(box("one two", "\none\n\ntwo")));
		// A 26-letter word in a box sized for "abcd" has to be cut inside the word into more than
		// three lines. Joining the pieces must restore the text, and each piece must fit within
		// the width of "abcd" plus 1.
		MessageBox narrow = box("abcd", "abcdefghijklmnopqrstuvwxyz");
		String cut = lines(narrow);
		assertTrue(cut, narrow.getLineCount() > 3);
		assertEquals("abcdefghijklmnopqrstuvwxyz", cut.replace("|", ""));
		String[] pieces = cut.split("\\|");
		for (int i = 0; i < pieces.length; ++i)
			assertTrue(pieces[i], GameCanvas.stringWidth(0, pieces[i]) <= GameCanvas.stringWidth(0, "abcd") + 1);
	}

	@Test
	public void scrollsLineByLineBetweenItsLimits() throws Exception
	{
		String text = "";
		for (int i = 0; i < 30; ++i)
			text += "line " + i + "\n";
		MessageBox box = box("line 00", text);
		// The first flag at the top returns 1 and leaves the scroll at 0. Each press of the second
		// flag returns 2 until isAtEnd.
		assertEquals(1, box.handleKey(0, true, false, false, false, false));
		assertEquals(0, box.getScrollPercent());
		int downs = 0;
		while (!box.isAtEnd())
		{
			assertEquals(2, box.handleKey(0, false, true, false, false, false));
			++downs;
		}
		// Thirty text lines reached in fewer than 30 presses means several lines show at once, and
		// scrolling stops once the last one is visible.
		assertTrue(downs > 0 && downs < 30);
		int percent = box.getScrollPercent();
		// A further down press at the end keeps the percent, and the first flag then moves it back
		// up.
		box.handleKey(0, false, true, false, false, false);
		assertEquals(percent, box.getScrollPercent());
		box.handleKey(0, true, false, false, false, false);
		assertTrue(box.getScrollPercent() < percent);
	}

	@Test
	public void handleKeyCodes() throws Exception
	{
		MessageBox box = box("one two", "text");
		// The third and fourth flags both give 3, the fifth gives 4 and no flag gives 0; a closed
		// box gives 0 whatever flags are set.
		assertEquals(3, box.handleKey(0, false, false, true, false, false));
		assertEquals(3, box.handleKey(0, false, false, false, true, false));
		assertEquals(4, box.handleKey(0, false, false, false, false, true));
		assertEquals(0, box.handleKey(0, false, false, false, false, false));
		box.close();
		assertFalse(box.open);
		assertEquals(0, box.handleKey(0, true, false, false, false, true));
	}
}
