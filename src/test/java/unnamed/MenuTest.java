package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest
{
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

		Emulator.start(null);
		assertEquals("One player|Two players|Difficulty 1|Help|About|Exit|Exit|Exit", walkDown());
		Emulator.press(Emulator.action(Canvas.UP));
		assertSame(GameCanvas.moreGamesPrevItem, GameCanvas.current);
		assertEquals(5, GameCanvas.moreGamesNextItem.index);
	}
}
