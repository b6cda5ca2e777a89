package unnamed;

public class Paddle
{
	public GameCanvas canvas = null;
	public SpriteImage sprite;
	public SpriteImage currentSprite;
	public int posX;
	public int posY;
	public int homeX;
	public int homeY;
	public int velX;
	public int velY;
	public int radius;
	public int state;
	public int maxX;
	public int maxY;
	public Motion2 animator;
	public ParticleEmitter listener = null;
	public int index;
	public int frame;
	public int timer;
	public int flags;
	public int tick;
	public int width;

	public Paddle()
	{
		sprite = null;
		currentSprite = null;
		animator = new Motion2();
	}

	/**
	 * Some arguments (width, tick, linkIndex) are ignored. reset() then puts the paddle
	 * back at its home position.
	 */
	public final void init(int comp, int i_homeX, int i_homeY, int i_width, int state, int tick,
                     int linkIndex, int i_maxY, int i_maxX, int i_radius,
                     SpriteImage spriteImg, ParticleEmitter emitter)
	{
		flags = comp;
		listener = emitter;
		homeX = i_homeX;
		homeY = i_homeY;
		maxY = i_maxY;
		maxX = i_maxX;
		radius = i_radius;
		animator.motion.sign = GameCanvas.toFixed(128);
		sprite = spriteImg;
		currentSprite = sprite;
		this.state = state;
		reset();
	}

	public void reset()
	{
		width = homeX;
		posY = homeY;
		velX = 0;
		velY = 0;
		frame = 0;
		tick = 0;
	}

	public final void update()
	{
		animator.setPosition(width, posY);
	}

	public final void setFrame(int viewMode)
	{
		// Only objects whose flags have bit 0 set respond; only views 0 and 3 change the screen
		// position.
		if ((flags & 1) != 1)
			return;
		switch (viewMode)
		{
			case 0:
			case 3:
				animator.updateScreen(viewMode);
				break;
		}
	}
}
