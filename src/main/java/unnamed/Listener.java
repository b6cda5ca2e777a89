package unnamed;

/**
 * Receives an actor's effect events: onEvent starts an effect, onStep feeds it once per step of a
 * strike, onStop ends it.
 */
public interface Listener
{
	void onEvent(int event, Actor actor);

	void onStep(Actor actor);

	void onStop();
}
