/*
 * Plays whole matches on the emulated canvas: each test starts the MIDlet, picks a menu entry with
 * real key presses, then sets up the puck by writing actor fields. Writes happen inside blocks
 * synchronized on the canvas, the monitor run holds around update, so they land between frames.
 * shoot and touch stage goals and mallet contacts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MatchTest
{
	/** Sends the puck from x 0 at the given end toward that end's goal, between two frames. */
	static void shoot(int y, int vy)
	{
		synchronized (Emulator.canvas())
		{
			Actor puck = GameCanvas.actors[0];
			puck.width = 0;
			puck.posY = GameCanvas.toFixed(y);
			puck.velX = 0;
			// The puck moves only along y: a negative vy heads for the y 0 end, where goal(1)
			// scores for actors[1], and a positive one for the y 340 end and goal(2).
			puck.velY = GameCanvas.toFixed(vy);
		}
	}

	static void touch(int state, final int frame) throws Exception
	{
		synchronized (Emulator.canvas())
		{
			Actor mallet = GameCanvas.actors[state];
			// The frame is set to the other value first, so the wait below passes only once a
			// contact has rewritten it.
			GameCanvas.actors[0].frame = 1 - frame;
			RulesTest.place(GameCanvas.actors[0], 0, 0, 0, 0);
			GameCanvas.actors[0].width = mallet.width;
			// Twenty toward the centre from the mallet is less than the 12 + 16 radii startMatch
			// gives puck and mallet, so they overlap on the next frame.
			GameCanvas.actors[0].posY = mallet.posY + GameCanvas.toFixed(state == 1 ? -20 : 20);
		}
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.actors[0].frame == frame; } });
	}

	static void scoreBothWays() throws Exception
	{
		shoot(20, -10);
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.actors[1].score == 1; } });
		assertEquals(0, GameCanvas.actors[2].score);
		// a face-off: the puck is back in the middle
		assertEquals(GameCanvas.toFixed(170), GameCanvas.actors[0].posY);
		// In the frames after a goal, playFrame skips all movement, so the next shot waits until
		// that pause has run out.
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.pendingEvent == 0; } });
		shoot(320, 10);
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.actors[2].score == 1; } });
		assertEquals(1, GameCanvas.actors[1].score);
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.pendingEvent == 0; } });
	}

	@Test
	public void onePlayerMatchAgainstTheComputer() throws Exception
	{
		Emulator.start(null);
		// press returns only after a frame has handled the key, so Fire on the first entry has
		// already run startMatch(0).
		Emulator.press(Emulator.action(Canvas.FIRE));
		assertTrue(GameCanvas.inMatch);
		assertEquals(0, GameCanvas.viewMode);
		assertEquals(1, GameCanvas.actors[1].mode);
		assertEquals(0, GameCanvas.actors[2].mode);
		scoreBothWays();
		// the puck remembers the mallet that touched it last: frame 0 for the player's, 1 for the computer's
		touch(2, 0);
		touch(1, 1);
		// the player's mallet strikes while 5 is held
		Emulator.hold(Canvas.KEY_NUM5);
		assertTrue(GameCanvas.actors[2].turnState != 0);
		Emulator.release(Canvas.KEY_NUM5);
	}

	@Test
	public void twoPlayerMatchInTheRotatedView() throws Exception
	{
		Emulator.start(null);
		Emulator.press(Emulator.action(Canvas.DOWN));
		// One Down reaches the second entry, startMatch(3), where actors[1] gets mode 0 as well.
		Emulator.press(Emulator.action(Canvas.FIRE));
		assertEquals(3, GameCanvas.viewMode);
		assertEquals(2, GameCanvas.getInputMode());
		assertEquals(0, GameCanvas.actors[1].mode);
		// from the face-off, a strike sends the puck off the centre line, not straight along it
		Emulator.hold(Canvas.KEY_NUM5);
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.actors[0].velY != 0; } });
		synchronized (Emulator.canvas())
		{
			assertTrue(GameCanvas.actors[0].width != 0 && GameCanvas.actors[0].velX != 0);
		}
		Emulator.release(Canvas.KEY_NUM5);
		scoreBothWays();
		// the left player strikes with 5, the right one with the joystick
		Emulator.hold(Canvas.KEY_NUM5);
		assertTrue(GameCanvas.actors[1].turnState != 0);
		assertEquals(0, GameCanvas.actors[2].turnState);
		Emulator.release(Canvas.KEY_NUM5);
		Emulator.hold(Emulator.action(Canvas.LEFT));
		assertTrue(GameCanvas.actors[2].turnState != 0);
		Emulator.release(Emulator.action(Canvas.LEFT));
	}

	@Test
	public void theSeventhGoalEndsTheMatch() throws Exception
	{
		Emulator.start(null);
		Emulator.press(Emulator.action(Canvas.FIRE));
		GameCanvas.actors[2].score = 6;
		// With the score at 6, this goal reaches WINNING_SCORE, so goal opens the result box
		// instead of a face-off pause.
		shoot(320, 10);
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.dialog.open; } });
		assertEquals(7, GameCanvas.actors[2].score);
		// Fire in the open box goes through update's dialog branch, which closes it and leaves the
		// match.
		Emulator.press(Emulator.action(Canvas.FIRE));
		assertFalse(GameCanvas.dialog.open);
		assertFalse(GameCanvas.inMatch);
	}

	@Test
	public void pauseFreezesTheMatchAndResumeGoesOnWithoutAJump() throws Exception
	{
		Emulator.start(null);
		Emulator.press(Emulator.action(Canvas.FIRE));
		synchronized (Emulator.canvas())
		{
			// the shut-goal power-up: the state 1 goal closes, one level each 60 ms, for 9960 ms
			GameCanvas.actors[0].frame = 1;
			// Calling tick with no elapsed time 130 times does the 130 frames before a power-up at
			// once.
			for (int i = 0; i < 130; ++i)
				GameCanvas.enemy.tick(0);
			GameCanvas.enemy.attack(GameCanvas.actors[0]);
		}
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return GameCanvas.enemy.infoText != null; } });
		MIDletBridge.getMIDletAccess().pauseApp();
		Thread.sleep(200);
		Actor puck = GameCanvas.actors[0];
		int x = puck.width, y = puck.posY;
		String countdown = GameCanvas.enemy.infoText;
		Thread.sleep(3000);
		assertEquals(x, puck.width);
		assertEquals(y, puck.posY);
		MIDletBridge.getMIDletAccess().startApp();
		Thread.sleep(300);
		String after = GameCanvas.enemy.infoText;
		// The last two characters of each countdown are read as numbers; a drop of at most one
		// across 3 s paused and 300 ms running shows the paused time never reached the timers.
		int lost = Integer.parseInt(countdown.substring(countdown.length() - 2)) - Integer.parseInt(after.substring(after.length() - 2));
		assertTrue(countdown + " then " + after, lost <= 1);
		assertTrue(GameCanvas.inMatch);
	}
}
