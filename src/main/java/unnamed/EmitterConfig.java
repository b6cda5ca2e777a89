/*
 * A mutable holder of ten int values and one boolean, all filled once by the constructor; its
 * public fields can still be changed afterwards by any code holding the object.
 */
package unnamed;

/**
 * One particle preset; ParticleEmitter copies its values when a burst of that type begins.
 */
public final class EmitterConfig
{
	public int enabled;
	public int lifetime;
	public int budget;
	public int count;
	public int spawnRate;
	public int gravity;
	public int spread;
	public int drag;
	public int baseFrame;
	public int speedRange;
	public boolean endless;

	/**
	 * Stores each argument in the field of the same name, in order, with no checks or scaling.
	 */
	public EmitterConfig(int enabled, int lifetime, int budget, int count, int spawnRate, int gravity,
           int spread, int drag, int baseFrame, int speedRange, boolean endless)
	{
		this.enabled = enabled;
		this.lifetime = lifetime;
		this.budget = budget;
		this.count = count;
		this.spawnRate = spawnRate;
		this.gravity = gravity;
		this.spread = spread;
		this.drag = drag;
		this.baseFrame = baseFrame;
		this.speedRange = speedRange;
		this.endless = endless;
	}
}
