/*
 * Walks the main menu with real key presses through the emulator and checks what each entry does:
 * the difficulty cycle, the help box, Exit and the link request. choose counts Down presses from
 * the top entry, since Emulator.start leaves the cursor there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;

import lanredex.AirHockeyMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MenuEntriesTest
{
	static void choose(int entry) throws Exception
	{
		for (int i = 0; i < entry; ++i)
			Emulator.press(Emulator.action(Canvas.DOWN));
		Emulator.press(Emulator.action(Canvas.FIRE));
	}

	@Test
	public void difficultyStepsThroughFourLevels() throws Exception
	{
		Emulator.start(null);
		choose(2);
		// steer % 4 + 1 takes 1 to 2, then 3, then 4, and 4 back to 1.
		assertEquals(2, GameCanvas.readSteer());
		assertEquals("Difficulty 2", GameCanvas.current.label);
		Emulator.press(Emulator.action(Canvas.FIRE));
		Emulator.press(Emulator.action(Canvas.FIRE));
		assertEquals(4, GameCanvas.readSteer());
		Emulator.press(Emulator.action(Canvas.FIRE));
		assertEquals(1, GameCanvas.readSteer());
		Emulator.press(Emulator.action(Canvas.FIRE));
		// a one-player match plays at the chosen level
		Emulator.press(Emulator.action(Canvas.UP));
		Emulator.press(Emulator.action(Canvas.UP));
		Emulator.press(Emulator.action(Canvas.FIRE));
		// The computer's mallet takes up steer, here 2, when the one-player match starts.
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.actors[1].difficulty == 2; } });
	}

	@Test
	public void helpScrollsAndFireClosesIt() throws Exception
	{
		Emulator.start(null);
		choose(3);
		assertTrue(GameCanvas.dialog.open);
		assertEquals(0, GameCanvas.dialog.getScrollPercent());
		assertFalse(GameCanvas.dialog.isAtEnd());
		Emulator.press(Emulator.action(Canvas.DOWN));
		assertTrue(GameCanvas.dialog.getScrollPercent() > 0);
		Emulator.press(Emulator.action(Canvas.UP));
		assertEquals(0, GameCanvas.dialog.getScrollPercent());
		Emulator.press(Emulator.action(Canvas.FIRE));
		assertFalse(GameCanvas.dialog.open);
		// Closing the box leaves the cursor on the entry that opened it.
		assertEquals("Help", GameCanvas.current.label);
	}

	@Test
	public void exitEndsTheLoopAndTheMIDlet() throws Exception
	{
		Emulator.start(null);
		AirHockeyMIDlet midlet = AirHockeyMIDlet.instance;
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		// With no LANREDEX-MoreGames property the test expects five Downs to land on Exit, whose
		// select branch sets stopped and destroys the MIDlet.
		choose(5);
		assertTrue(GameCanvas.stopped);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void moreGamesHandsTheLinkToTheHost() throws Exception
	{
		Emulator.start("true");
		final MicroEmulator host = MIDletBridge.getMicroEmulator();
		final String[] asked = new String[1];
		// The proxy catches platformRequest and answers FALSE, and hands every other call on to
		// the real host.
		MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
					{
						if (m.getName().equals("platformRequest"))
						{
							asked[0] = (String)args[0];
							return Boolean.FALSE;
						}
						return m.invoke(host, args);
					}
				}));
		choose(5);
		// '\t' is record 9, the text select passes to platformRequest.
		assertEquals(GameCanvas.localeTable.lookup('\t')[0], asked[0]);
		assertTrue(asked[0].startsWith("http://"));
	}
}
