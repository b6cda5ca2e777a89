/*
 * Exercises the power-up held by an Enemy. When the puck reaches one waiting in stage 2, it moves
 * to stage 3 and applies one of nine effects that favour the side whose mallet touched the puck
 * last; ticks return it to stage 0, and stepping the dials undoes the effect. The helpers reach
 * the private stage and target fields by reflection, and waiting builds a fresh table through
 * RulesTest.table. applied and undone check each kind of effect against the puck, the mallets and
 * the dial hands.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PowerUpTest
{
	@BeforeClass
	public static void startOnTheMenu() throws Exception
	{
		Emulator.start(null);
	}

	/**
	 * Looks up a private Enemy field by name, so renaming stage or target breaks these tests at
	 * run time.
	 */
	static Field field(String name) throws Exception
	{
		Field f = Enemy.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static int state(Enemy e) throws Exception
	{
		return field("stage").getInt(e);
	}

	/** A power-up of the given kind, waiting on a one-player table. */
	static Enemy waiting(int kind) throws Exception
	{
		// RulesTest.table replaces the dials and actors, so each call starts clean. The power-up
		// sits at x 20 (kept in width) and y 175, and it is stored in GameCanvas.enemy so the game
		// code finds it.
		RulesTest.table();
		Enemy e = new Enemy();
		e.init(1, 0, 0, 0, 0, 0, 0, 0, GameCanvas.toFixed(10), 5, null, new ParticleEmitter());
		field("target").setInt(e, kind);
		field("stage").setInt(e, 2);
		e.width = GameCanvas.toFixed(20);
		e.posY = GameCanvas.toFixed(175);
		GameCanvas.enemy = e;
		return e;
	}

	/**
	 * Each period steps both dials once by 60.
	 */
	static void stepDials(int periods)
	{
		for (int i = 0; i < periods; ++i)
			for (int d = 0; d < 2; ++d)
				GameCanvas.dials[d].step(60);
	}

	/**
	 * The value of hand 1 of the given dial; the tests compare it with entries of Motion.table.
	 */
	static int post(int dial)
	{
		return GameCanvas.dials[dial].hands[1].value;
	}

	@Test
	public void thePuckTakesAWaitingPowerUpInAMatch() throws Exception
	{
		// FIRE on the menu starts a match. Changes to the actors are made while holding the canvas
		// lock, so the game thread does not move them mid-change; the puck is set down at rest on
		// the power-up's spot.
		Emulator.press(Emulator.action(Canvas.FIRE));
		final Enemy e = GameCanvas.enemy;
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() throws Exception { return state(e) == 2; } });
		synchronized (Emulator.canvas())
		{
			RulesTest.place(GameCanvas.actors[0], 0, 0, 0, 0);
			GameCanvas.actors[0].width = e.width;
			GameCanvas.actors[0].posY = e.posY;
		}
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() throws Exception { return state(e) == 3; } });
		Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return e.infoText != null; } });
		assertTrue(e.infoText, e.infoText.startsWith(e.label + " : "));
		synchronized (Emulator.canvas())
		{
			// A tick of 40000 and then a tick of 0 bring the power-up from stage 3 back to stage
			// 0.
			e.tick(40000);
			e.tick(0);
		}
		assertEquals(0, state(e));
		GameCanvas.inMatch = false;
	}

	@Test
	public void everyEffectFavoursTheLastSideAndIsUndone() throws Exception
	{
		// Frame 0 makes state 2 the owner, so other is 3 - 2 = 1; frame 1 gives own 1 and other 2.
		for (int frame = 0; frame < 2; ++frame)
		{
			// frame 1: the state 1 mallet touched the puck last; it guards dials[0]
			int own = (frame == 1) ? 1 : 2;
			int other = 3 - own;
			for (int kind = 0; kind < 9; ++kind)
			{
				String what = "kind " + kind + " for state " + own;
				Enemy e = waiting(kind);
				Actor puck = GameCanvas.actors[0];
				// The puck is put at rest exactly on the power-up's spot, so tryHit counts it as
				// taking the power-up.
				RulesTest.place(puck, 20, 175, 0, 0);
				puck.frame = frame;
				e.tryHit(puck);
				assertEquals(what, 3, state(e));
				applied(kind, own, other, what);
				e.tick(40000);
				e.tick(0);
				assertEquals(what, 0, state(e));
				// Two hundred periods give the dial hands time to return to Motion.table[3] before
				// undone checks them.
				stepDials(200);
				undone(other, what);
			}
		}
	}

	private static void applied(int kind, int own, int other, String what)
	{
		Actor puck = GameCanvas.actors[0];
		int level3 = Motion.table[3];
		switch (kind)
		{
			case 0:
				assertTrue(what, puck.drifting);
				break;
			case 1:
				stepDials(3);
				assertEquals(what, 0, post(own - 1));
				assertEquals(what, level3, post(other - 1));
				break;
			case 2:
				stepDials(3);
				assertTrue(what, post(other - 1) != level3);
				assertEquals(what, level3, post(own - 1));
				break;
			case 3:
				assertSame(what, GameCanvas.highlightSprite, GameCanvas.actors[other].sprite);
				assertNotSame(what, GameCanvas.highlightSprite, GameCanvas.actors[own].sprite);
				break;
			case 4:
				stepDials(4);
				assertEquals(what, Motion.table[0], post(other - 1));
				break;
			case 5:
				RulesTest.place(puck, 0, 170, 0, 0);
				puck.updateRace(0, 0);
				assertTrue(what, (own == 1) ? puck.velY < 0 : puck.velY > 0);
				break;
			case 6:
				assertTrue(what, GameCanvas.actors[other].halfSpeed);
				assertFalse(what, GameCanvas.actors[own].halfSpeed);
				break;
			case 7:
				assertEquals(what, 0, touch(other));
				break;
			case 8:
				// The puck is still at x 20 from the placement; at y 165, updateRace mirrors it to
				// x -20, while undone expects it to stay at 20.
				puck.posY = GameCanvas.toFixed(165);
				puck.updateRace(0, 0);
				assertEquals(what, GameCanvas.toFixed(-20), puck.width);
				break;
		}
	}

	/**
	 * Once the power-up has ended, every effect is checked to be reverted: no drift, both dial
	 * hands at Motion.table[3], no highlight or half speed on the other mallet, and a puck at rest
	 * at (20, 175) that keeps velY 0. The mallet touch must also leave the puck moving, and the
	 * puck must keep x 20 at y 165.
	 */
	private static void undone(int other, String what)
	{
		Actor puck = GameCanvas.actors[0];
		assertFalse(what, puck.drifting);
		assertEquals(what, Motion.table[3], post(0));
		assertEquals(what, Motion.table[3], post(1));
		assertNotSame(what, GameCanvas.highlightSprite, GameCanvas.actors[other].sprite);
		assertFalse(what, GameCanvas.actors[other].halfSpeed);
		assertTrue(what, touch(other) != 0);
		RulesTest.place(puck, 20, 175, 0, 0);
		puck.updateRace(0, 0);
		assertEquals(what, 0, puck.velY);
		puck.posY = GameCanvas.toFixed(165);
		puck.updateRace(0, 0);
		assertEquals(what, GameCanvas.toFixed(20), puck.width);
	}

	/** The mallet of the given state meets the puck head on; returns the puck's speed after. */
	private static int touch(int state)
	{
		// The mallet is set at (0, 170). For state 1 the puck starts at y 145 moving +6, and for
		// state 2 at y 195 moving -6, so it always moves toward the mallet; kind 7 expects the
		// returned sum to be 0.
		Actor puck = GameCanvas.actors[0];
		Actor mallet = GameCanvas.actors[state];
		RulesTest.place(mallet, 0, 170, 0, 0);
		RulesTest.place(puck, 0, (state == 1) ? 145 : 195, 0, (state == 1) ? 6 : -6);
		puck.collideWith(mallet);
		return GameCanvas.wrapAngle(puck.velX) + GameCanvas.wrapAngle(puck.velY);
	}

	@Test
	public void aMalletRemovesThePowerUpAndAppliesNothing() throws Exception
	{
		// A mallet, not the puck, takes the power-up: it returns to stage 0, no drift is applied,
		// and the listener gets type 4.
		Enemy e = waiting(0);
		GameCanvas.actors[1].width = e.width;
		GameCanvas.actors[1].posY = e.posY;
		e.tryHit(GameCanvas.actors[1]);
		assertEquals(0, state(e));
		assertFalse(GameCanvas.actors[0].drifting);
		assertEquals(4, e.listener.type);
	}

	@Test
	public void aBurstEndsAfterItsLifetimeAndAnEndlessTrailDoesNot()
	{
		// A type 2 burst and a type 6 trail both follow the puck for 60 frames. The burst stops by
		// itself; the trail stays active until onStop.
		RulesTest.table();
		Actor puck = GameCanvas.actors[0];
		ParticleEmitter burst = new ParticleEmitter();
		burst.init(null, 0);
		burst.begin(2, puck);
		ParticleEmitter trail = new ParticleEmitter();
		trail.init(null, 0);
		trail.begin(6, puck);
		for (int frame = 0; frame < 60; ++frame)
		{
			burst.followTarget(puck);
			burst.step();
			trail.followTarget(puck);
			trail.step();
		}
		assertFalse(burst.active);
		assertTrue(trail.active);
		trail.onStop();
		assertFalse(trail.active);
	}
}
