package unnamed;

import java.io.File;
import java.io.FileWriter;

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

	public static Canvas canvas()
	{
		DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
		return d == null ? null : (Canvas)d.getCurrent();
	}

	/** Presses and releases a key, a few frames apart. */
	public static void press(int keyCode) throws InterruptedException
	{
		hold(keyCode);
		release(keyCode);
	}

	public static void hold(int keyCode) throws InterruptedException
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(150);
	}

	public static void release(int keyCode) throws InterruptedException
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(150);
	}

	public static int action(int gameAction)
	{
		return canvas().getKeyCode(gameAction);
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Waits up to ten seconds for the condition; fails when it never holds. */
	public static void waitFor(Condition c) throws Exception
	{
		for (int i = 0; i < 200; ++i)
		{
			if (c.holds())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition never held");
	}
}
