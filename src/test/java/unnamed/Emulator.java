package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet through MicroEmulator's headless start, in this JVM, and presses its keys the
 * way the emulator hands them on.
 */
public final class Emulator
{
	/** Starts the MIDlet; moreGames is the LANREDEX-MoreGames property, or null for none. */
	public static void start(String moreGames) throws Exception
	{
		File jad = File.createTempFile("airhockey", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Air Hockey, , lanredex.AirHockeyMIDlet\nMIDlet-Version: 1.0.0\n"
				+ (moreGames == null ? "" : "LANREDEX-MoreGames: " + moreGames + "\n"));
		w.close();
		// a MIDlet started before in this JVM ends its loop first
		GameCanvas.stopped = true;
		Thread.sleep(200);
		GameCanvas.current = null;
		Headless.main(new String[] { "--appclassloader", "system", "lanredex.AirHockeyMIDlet",
				"--propertiesjad", jad.getAbsolutePath() });
		waitFor(new Condition() { public boolean holds() { return GameCanvas.current != null && canvas() != null; } });
	}

	/** The game's canvas while it is the current screen, else null. */
	public static Canvas canvas()
	{
		DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
		return (d != null && d.getCurrent() instanceof GameCanvas) ? (Canvas)d.getCurrent() : null;
	}

	static int held() throws Exception
	{
		Field f = GameCanvas.class.getDeclaredField("held");
		f.setAccessible(true);
		return f.getInt(null);
	}

	/** Presses and releases a key, each handed on and handled by a frame. */
	public static void press(int keyCode) throws Exception
	{
		hold(keyCode);
		release(keyCode);
	}

	public static void hold(int keyCode) throws Exception
	{
		Canvas c = canvas();
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		waitFor(new Condition() { public boolean holds() throws Exception { return held() != 0 && GameCanvas.pendingInput == 0; } });
		synchronized (c)
		{
		}
	}

	public static void release(int keyCode) throws Exception
	{
		Canvas c = canvas();
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		waitFor(new Condition() { public boolean holds() throws Exception { return held() == 0 || canvas() == null; } });
		if (c != null)
			synchronized (c)
			{
			}
	}

	public static int action(int gameAction)
	{
		return canvas().getKeyCode(gameAction);
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/**
	 * Waits up to twenty seconds for the condition; fails when it never holds. A power-up waits on
	 * the table 130 frames into a match, six and a half seconds of frames, more on a busy machine.
	 */
	public static void waitFor(Condition c) throws Exception
	{
		for (int i = 0; i < 400; ++i)
		{
			if (c.holds())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition never held");
	}
}
