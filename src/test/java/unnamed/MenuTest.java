/*
 * Checks, through the emulator, that the main menu lists "More games" only when started with
 * "TRUE", and that locale resources read the same from a stream that hands over at most 100 bytes
 * per read. walkDown presses DOWN from the current item and joins the labels it passes with "|".
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest
{
	/**
	 * Returns eight labels: the start plus one after each of seven DOWN presses. The menu has
	 * fewer items than that, so the trailing repeated "Exit" shows that DOWN stops on the last
	 * item instead of wrapping.
	 */
	private static String walkDown() throws Exception
	{
		String labels = GameCanvas.current.label;
		for (int i = 0; i < 7; ++i)
		{
			Emulator.press(Emulator.action(Canvas.DOWN));
			labels += "|" + GameCanvas.current.label;
		}
		return labels;
	}

	@Test
	public void menuShowsMoreGamesOnlyWhenThePropertyIsTrue() throws Exception
	{
		Emulator.start("TRUE");
		assertEquals("One player|Two players|Difficulty 1|Help|About|More games|Exit|Exit", walkDown());
		Emulator.press(Emulator.action(Canvas.UP));
		assertEquals("More games", GameCanvas.current.label);

		// With no property the entry is hidden: UP from Exit lands on moreGamesPrevItem, skipping
		// it, while moreGamesNextItem keeps index 5.
		Emulator.start(null);
		assertEquals("One player|Two players|Difficulty 1|Help|About|Exit|Exit|Exit", walkDown());
		Emulator.press(Emulator.action(Canvas.UP));
		assertSame(GameCanvas.moreGamesPrevItem, GameCanvas.current);
		assertEquals(5, GameCanvas.moreGamesNextItem.index);
	}

	@Test
	public void resourcesAreReadWholeFromAStreamThatGivesFewBytesAtATime()
	{
		LocaleTable whole = new LocaleTable();
		LocaleTable pieces = new LocaleTable();
		// Each read returns at most 100 bytes, so the reader must keep reading until a record is
		// whole; every key from 0 to 215 must then give the same bytes as the normally read table.
		pieces.reader = new ResourceReader(new FilterInputStream(getClass().getResourceAsStream("/res/en.data")) {
			public int read(byte[] b, int off, int len) throws IOException
			{
				return super.read(b, off, Math.min(len, 100));
			}
		}, 7088);
		for (char key = 0; key < 216; ++key)
			assertArrayEquals("record " + (int)key, whole.lookup(key), pieces.lookup(key));
		// a tag 5 string reads its bytes as Latin-1
		byte[] record = { 5, 0, 0, 0, 2, 'C', (byte)0xE9 };
		assertEquals("C\u00e9", new ResourceReader(new ByteArrayInputStream(record), 7).readValue().title);
	}
}
