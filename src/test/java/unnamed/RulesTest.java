package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The match rules on their own, without the emulator. */
public class RulesTest
{
	static Actor actor(int state, int y, int radius, int controller)
	{
		Actor a = new Actor();
		a.resetRace(1, 0, GameCanvas.toFixed(y), 0, state, 0, 0, 0, GameCanvas.toFixed(radius), state == 0 ? 0 : 1, null, controller, new ParticleEmitter());
		return a;
	}

	/** A one-player table: the puck, the computer's mallet, the player's mallet and both goals. */
	static void table()
	{
		for (int i = 0; i < 2; ++i)
		{
			GameCanvas.dials[i] = new Dial();
			GameCanvas.dials[i].setup(1, 0, 0, i, null);
		}
		GameCanvas.actors[0] = actor(0, 170, 12, 0);
		GameCanvas.actors[1] = actor(1, 276, 16, 1);
		GameCanvas.actors[2] = actor(2, 64, 16, 0);
	}

	static void place(Actor a, int x, int y, int vx, int vy)
	{
		a.width = GameCanvas.toFixed(x);
		a.posY = GameCanvas.toFixed(y);
		a.velX = GameCanvas.toFixed(vx);
		a.velY = GameCanvas.toFixed(vy);
	}

	@Test
	public void wallsBounceAndOnlyAGoalMouthStopsThePuck()
	{
		table();
		Actor puck = GameCanvas.actors[0];
		place(puck, 90, 100, 5, 0);
		assertTrue(GameCanvas.hits(puck, GameCanvas.sectionA));
		assertEquals(GameCanvas.toFixed(84), puck.width);
		assertEquals(GameCanvas.toFixed(-5), puck.velX);

		place(puck, -90, 100, -5, 0);
		assertTrue(GameCanvas.hits(puck, GameCanvas.sectionA));
		assertEquals(GameCanvas.toFixed(5), puck.velX);

		place(puck, 0, 100, 5, 5);
		assertFalse(GameCanvas.hits(puck, GameCanvas.sectionA));

		// beside the goal mouth the end wall bounces the puck
		place(puck, 60, 5, 0, -8);
		assertTrue(GameCanvas.hits(puck, GameCanvas.sectionA));
		assertEquals(GameCanvas.toFixed(12), puck.posY);
		assertEquals(GameCanvas.toFixed(8), puck.velY);

		// inside the mouth, at either end, it stops there
		place(puck, 30, 5, 3, -8);
		GameCanvas.hits(puck, GameCanvas.sectionA);
		assertEquals(0, puck.velX);
		assertEquals(0, puck.velY);
		place(puck, -30, 338, 0, 8);
		GameCanvas.hits(puck, GameCanvas.sectionA);
		assertEquals(GameCanvas.toFixed(328), puck.posY);
		assertEquals(0, puck.velY);

		// a mallet stays in its half, even in front of a goal
		Actor mallet = GameCanvas.actors[1];
		place(mallet, 0, 160, 0, -4);
		assertTrue(GameCanvas.hits(mallet, GameCanvas.sectionB));
		assertEquals(GameCanvas.toFixed(186), mallet.posY);
		assertEquals(GameCanvas.toFixed(4), mallet.velY);
	}

	@Test
	public void theComputerStrikesAtAnApproachingPuck()
	{
		table();
		Actor puck = GameCanvas.actors[0];
		Actor computer = GameCanvas.actors[1];
		place(puck, 0, 200, 0, 4);
		for (int frame = 0; frame < 20 && computer.turnState == 0; ++frame)
		{
			puck.updateRace(0, 0);
			computer.updateRace(0, 0);
			puck.advance();
			computer.advance();
		}
		assertTrue(computer.turnState >= 1 && computer.turnState <= 3);
		// toward the puck, which is below it
		assertTrue(computer.velY < 0);
		assertTrue(puck.hasPendingTurn);
	}
}
