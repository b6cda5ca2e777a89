package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lanredex.AirHockeyMIDlet;

/**
 * The program's canvas, frame loop and shared state: the main menu, a match and the text box.
 * Table positions are 20.12 fixed point; x runs from -96 to 96 and y from 0 (the state 2 end) to
 * 340 (the state 1 end).
 */
public final class GameCanvas extends Canvas implements Runnable
{
	private static final int FRAME = 50;
	private static final int PUCK_RADIUS = 12;
	private static final int MALLET_RADIUS = 16;
	private static final int POWER_UP_RADIUS = 10;
	private static final int WINNING_SCORE = 7;
	private static final int FACE_OFF_FRAMES = 20;
	private static final int TOP_SPEED = 20 << 12;
	// Key bits: the four directions, Fire, then 0 to 9 from 0x20 up, then either soft key.
	private static final int KEY_UP = 0x1;
	private static final int KEY_DOWN = 0x2;
	private static final int KEY_LEFT = 0x4;
	private static final int KEY_RIGHT = 0x8;
	private static final int KEY_FIRE = 0x10;
	private static final int KEY_SOFT = 0x8000;
	// menu and text box moves: a direction or Fire, or its keypad twin 2, 8, 4, 6 or 5
	private static final int MOVE_UP = KEY_UP | 0x80;
	private static final int MOVE_DOWN = KEY_DOWN | 0x2000;
	private static final int MOVE_LEFT = KEY_LEFT | 0x200;
	private static final int MOVE_RIGHT = KEY_RIGHT | 0x800;
	private static final int MOVE_FIRE = KEY_FIRE | 0x400;

	public static boolean paused;
	public static boolean stopped;
	public static boolean redraw;
	public static boolean inMatch;
	public static int viewMode;
	private static int inputMode;
	private static int steer = 1;
	public static int opponentSpeedA = 10 << 12;
	public static int opponentSpeedB = 10 << 12;
	public static int delayRate = 10;
	public static int tickModulo = 2;
	public static int damping = 4055;
	/** Key bits pressed since the last frame handled them. */
	public static int pendingInput;
	/** Frames left in the pause after a goal. */
	public static int pendingEvent;
	public static Actor[] actors = new Actor[3];
	public static Dial[] dials = new Dial[2];
	public static Enemy enemy;
	public static ParticleEmitter[] emitters = new ParticleEmitter[4];
	/** The table, the state 1 half and the state 2 half. */
	public static Quad sectionA = section(0, 340);
	public static Quad sectionB = section(170, 340);
	public static Quad sectionC = section(0, 170);
	public static MessageBox dialog = new MessageBox();
	public static LocaleTable localeTable;
	public static TileTable resourceKeys;
	public static SpriteList[] resourcePacks;
	public static ImageTable images;
	public static SpriteImage highlightSprite;
	public static Node[] menu = new Node[7];
	public static Node current;
	public static Node moreGamesPrevItem;
	public static Node moreGamesNextItem;
	private static int held;
	private static long lastTime;
	private static Thread loop;
	private static int paintPass;
	private static Font[] fonts;
	private static Random random = new Random();
	private static Motion2 corner = new Motion2();

	public GameCanvas()
	{
		setFullScreenMode(true);
		fonts = new Font[] { Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL) };
		localeTable = new LocaleTable();
		resourceKeys = new TileTable();
		resourcePacks = new SpriteList[3];
		for (int i = 0; i < 3; ++i)
			resourcePacks[i] = new SpriteList();
		// pack 0: logo, menu cursor and text box; pack 2: the match sprites, through ImageTable
		resourcePacks[0].addSprite(resourceKeys.tileAt('\0'));
		resourcePacks[0].addSprite(resourceKeys.tileAt('\1'));
		resourcePacks[0].addSprite(resourceKeys.tileAt('\t'));
		images = new ImageTable();
		for (int i = 0; i < 3; ++i)
			resourcePacks[i].loadAll();
		highlightSprite = images.getImage(2);
		for (int i = 0; i < 4; ++i)
			emitters[i] = new ParticleEmitter();
		for (int i = 0; i < 3; ++i)
			actors[i] = new Actor();
		for (int i = 0; i < 2; ++i)
			dials[i] = new Dial();
		enemy = new Enemy();
		for (int i = 0; i < 7; ++i)
		{
			menu[i] = new Node();
			menu[i].label = text(i);
			menu[i].index = i;
		}
		for (int i = 0; i < 7; ++i)
		{
			menu[i].next = menu[i].below = (i < 6) ? menu[i + 1] : null;
			menu[i].previous = (i > 0) ? menu[i - 1] : null;
		}
		menu[2].label = text(2) + " " + steer;
		moreGamesPrevItem = menu[4];
		moreGamesNextItem = menu[6];
		current = menu[0];
		inMatch = false;
		dialog.close();
		held = 0;
		pendingInput = 0;
		redraw = true;
	}

	private static Quad section(int top, int bottom)
	{
		Quad q = new Quad();
		q.left = toFixed(-96);
		q.right = toFixed(96);
		q.top = toFixed(top);
		q.bottom = toFixed(bottom);
		return q;
	}

	/** The strings of a locale record, one per line. */
	private static String text(int key)
	{
		String[] lines = localeTable.lookup((char)key);
		String s = lines[0];
		for (int i = 1; i < lines.length; ++i)
			s += "\n" + lines[i];
		return s;
	}

	// ---- fixed point and geometry ----

	public static int toFixed(int n)
	{
		return n << 12;
	}

	public static int toLocal(int v)
	{
		return v >> 12;
	}

	public static int mulFixed(int a, int b)
	{
		return (int)(((long)a * b) >> 12);
	}

	public static int scaleBy(int a, int b)
	{
		return (int)(((long)a << 12) / b);
	}

	public static int distOf(int v)
	{
		return (int)Math.sqrt((double)v * 4096);
	}

	public static int sinOf(int a)
	{
		return (int)(Math.sin((a & 0xFFF) * Math.PI / 2048) * 4096);
	}

	public static int cosOf(int a)
	{
		return sinOf(a + 1024);
	}

	/** The angle, on a circle of 4096, whose cosine and sine point along dx and dy. */
	public static int atan2Fixed(int dx, int dy)
	{
		int a = (dy < 0) ? 2048 : 0;
		// the cross product stays positive while the vector lies counter-clockwise of the angle
		for (int step = 1024; step > 0; step >>= 1)
			if ((long)cosOf(a + step) * dy - (long)sinOf(a + step) * dx >= 0)
				a += step;
		return a & 0xFFF;
	}

	public static int wrapAngle(int v)
	{
		return (v < 0) ? -v : v;
	}

	public static int randomInt(int n)
	{
		return random.nextInt(n);
	}

	public static boolean collides(Paddle a, Paddle b)
	{
		long dx = a.width - b.width;
		long dy = a.posY - b.posY;
		long r = a.maxX + b.maxX;
		return dx * dx + dy * dy < r * r;
	}

	/** Puck a and mallet b meet: the mallet has three times the puck's mass. */
	public static void resolve(Actor a, Actor b)
	{
		impulse(a, b, true);
	}

	/** The mallet's part of resolve alone, against the puck. */
	public static void resolveOne(Actor b)
	{
		impulse(actors[0], b, false);
	}

	private static void impulse(Actor a, Actor b, boolean both)
	{
		Vec2 n = new Vec2(a.width - b.width, a.posY - b.posY);
		n.normalize();
		// closing speed along the line of centres, positive while they approach
		int closing = mulFixed(b.velX - a.velX, n.vecX) + mulFixed(b.velY - a.velY, n.vecY);
		if (closing <= 0)
			return;
		if (both)
		{
			a.velX += mulFixed(n.vecX, closing * 3 / 2);
			a.velY += mulFixed(n.vecY, closing * 3 / 2);
		}
		b.velX -= mulFixed(n.vecX, closing >> 1);
		b.velY -= mulFixed(n.vecY, closing >> 1);
	}

	/** Pushes a (or b, when first is false) out along the line of centres until they just touch. */
	public static void resolveTap(Actor a, Actor b, boolean first)
	{
		Vec2 n = new Vec2(a.width - b.width, a.posY - b.posY);
		int d = n.length();
		int overlap = a.maxX + b.maxX - d + 1;
		if (overlap <= 0)
			return;
		if (d == 0)
			n.vecY = 4096;
		else
			n.normalize();
		Actor m = first ? a : b;
		int sign = first ? 1 : -1;
		m.width += sign * mulFixed(n.vecX, overlap);
		m.posY += sign * mulFixed(n.vecY, overlap);
	}

	/** Friction, then the top speed. */
	public static int clampVel(int v, int damping)
	{
		v = mulFixed(v, damping);
		return (v > TOP_SPEED) ? TOP_SPEED : (v < -TOP_SPEED) ? -TOP_SPEED : v;
	}

	/** The y at which the actor's straight path meets x. */
	public static int clampY(Actor a, int x)
	{
		return (a.velX == 0) ? a.posY : a.posY + (int)((long)(x - a.width) * a.velY / a.velX);
	}

	/** The x at which the actor's straight path meets y. */
	public static int interceptX(Actor a, int y)
	{
		return (a.velY == 0) ? a.width : a.width + (int)((long)(y - a.posY) * a.velX / a.velY);
	}

	private static boolean inMouth(Dial d, int x)
	{
		return x >= d.hands[0].value && x <= d.hands[1].value;
	}

	/**
	 * Keeps the actor inside the section, bouncing off its walls; the puck that reaches an end
	 * inside that end's goal mouth stops there. True when a wall was touched.
	 */
	public static boolean hits(Actor a, Quad q)
	{
		int r = a.maxX;
		boolean hit = false;
		if (a.width < q.left + r)
		{
			a.width = q.left + r;
			a.velX = wrapAngle(a.velX);
			hit = true;
		}
		else if (a.width > q.right - r)
		{
			a.width = q.right - r;
			a.velX = -wrapAngle(a.velX);
			hit = true;
		}
		int end = -1;
		if (a.posY < q.top + r)
		{
			a.posY = q.top + r;
			end = 1;
		}
		else if (a.posY > q.bottom - r)
		{
			a.posY = q.bottom - r;
			end = 0;
		}
		if (end < 0)
			return hit;
		if (a.state == 0 && inMouth(dials[end], a.width))
		{
			a.velX = 0;
			a.velY = 0;
		}
		else
			a.velY = (end == 1) ? wrapAngle(a.velY) : -wrapAngle(a.velY);
		return true;
	}

	/** Feedback for a hit: a longer buzz for the harder one. */
	public static void lap(int n)
	{
		Display.getDisplay(AirHockeyMIDlet.instance).vibrate(n * 40);
	}

	// ---- text and drawing ----

	public static void setPaintPass(int n)
	{
		paintPass = n;
	}

	public static int lineHeight()
	{
		return fonts[paintPass].getHeight();
	}

	public static int charWidth(int size)
	{
		return fonts[size].charWidth('W');
	}

	public static int stringWidth(int font, String s)
	{
		return fonts[font].stringWidth(s);
	}

	public static int substringWidth(int font, String s, int start, int len)
	{
		return fonts[font].substringWidth(s, start, len);
	}

	/**
	 * Anchor 2 centres the text on x and 4 ends it there; dark draws black text for light
	 * backgrounds. The single characters '\\' and '[' are the up and down arrows.
	 */
	public static void drawString(Graphics g, int font, String s, int x, int y, int anchor, boolean dark)
	{
		int arrow = "\\[".indexOf(s);
		if (s.length() == 1 && arrow >= 0)
		{
			drawActor(g, images.getImage(8), x, y + fonts[font].getHeight() / 2, arrow);
			return;
		}
		g.setClip(0, 0, 128, 128);
		g.setFont(fonts[font]);
		g.setColor(dark ? 0x000000 : 0xFFFFFF);
		g.drawString(s, x, y, Graphics.TOP | ((anchor == 2) ? Graphics.HCENTER : (anchor == 4) ? Graphics.RIGHT : Graphics.LEFT));
	}

	public static String formatNumber(int n, int digits)
	{
		String s = String.valueOf(n);
		while (s.length() < digits)
			s = "0" + s;
		return s;
	}

	/** False when the rectangle lies wholly off the screen; otherwise clips to it. */
	public static boolean clipTo(Graphics g, int x, int y, int w, int h)
	{
		if (x >= 128 || y >= 128 || x + w <= 0 || y + h <= 0)
			return false;
		g.setClip(x, y, w, h);
		return true;
	}

	/** Draws one frame centred on x, y. */
	public static void drawActor(Graphics g, SpriteImage sprite, int x, int y, int frame)
	{
		sprite.drawFrameClipped(g, frame, x - (sprite.getFrameWidth(frame) >> 1),
            y - (sprite.info.frameHeights[frame] >> 1));
	}

	// ---- the loop ----

	public static int getInputMode()
	{
		return inputMode;
	}

	public static int readSteer()
	{
		return steer;
	}

	/** After a pause, waits for the paused loop to end, so that only one runs. */
	public static void resumeGame()
	{
		if (paused && loop != null)
		{
			try
			{
				loop.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		redraw = true;
	}

	/** Keys released while paused are never seen, so none stays held. */
	public static void pauseGame()
	{
		held = 0;
		pendingInput = 0;
	}

	public static void resetTiming()
	{
		lastTime = System.currentTimeMillis();
	}

	public void run()
	{
		loop = Thread.currentThread();
		while (!paused && !stopped)
		{
			long start = System.currentTimeMillis();
			int elapsed = (int)(start - lastTime);
			lastTime = start;
			synchronized (this)
			{
				update(elapsed);
			}
			if (redraw || inMatch || dialog.open)
			{
				repaint();
				serviceRepaints();
			}
			long rest = FRAME - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep((rest > 1) ? rest : 1);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	private int keyBit(int keyCode)
	{
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return 0x20 << (keyCode - KEY_NUM0);
		if (keyCode == -6 || keyCode == -7)
			return KEY_SOFT;
		switch (getGameAction(keyCode))
		{
			case UP:
				return KEY_UP;
			case DOWN:
				return KEY_DOWN;
			case LEFT:
				return KEY_LEFT;
			case RIGHT:
				return KEY_RIGHT;
			case FIRE:
				return KEY_FIRE;
		}
		return 0;
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int bit = keyBit(keyCode);
		held |= bit;
		pendingInput |= bit;
	}

	protected synchronized void keyReleased(int keyCode)
	{
		held &= ~keyBit(keyCode);
	}

	private static boolean any(int keys, int bits)
	{
		return (keys & bits) != 0;
	}

	private void update(int elapsed)
	{
		int keys = pendingInput;
		pendingInput = 0;
		if (dialog.open)
		{
			int code = dialog.handleKey(0, any(keys, MOVE_UP), any(keys, MOVE_DOWN), any(keys, MOVE_LEFT),
                any(keys, MOVE_RIGHT | KEY_SOFT), any(keys, MOVE_FIRE));
			if (code >= 3)
			{
				dialog.close();
				inMatch = false;
			}
		}
		else if (inMatch)
			playFrame(keys, elapsed);
		else if (any(keys, MOVE_UP) && current.previous != null)
			current = current.previous;
		else if (any(keys, MOVE_DOWN) && current.below != null)
			current = current.below;
		else if (any(keys, MOVE_FIRE))
			select();
		else
			return;
		redraw = true;
	}

	private static void select()
	{
		int k = 0;
		while (menu[k] != current)
			++k;
		switch (k)
		{
			case 0:
				startMatch(0);
				break;
			case 1:
				startMatch(3);
				break;
			case 2:
				steer = steer % 4 + 1;
				menu[2].label = text(2) + " " + steer;
				break;
			case 3:
				openBox(text(7), 2);
				break;
			case 4:
				openBox(text(8) + " " + AirHockeyMIDlet.version, 8);
				break;
			case 5:
				try
				{
					AirHockeyMIDlet.instance.platformRequest(text(9));
				}
				catch (Exception e)
				{
				}
				break;
			default:
				stopped = true;
				AirHockeyMIDlet.instance.destroyApp(true);
				break;
		}
	}

	private static void openBox(String s, int align)
	{
		setPaintPass(0);
		dialog.open(0, 0, 128, 128, s, 0, align, null, text(10), false);
	}

	/** Mode 0: one player against the computer; mode 3: two players in the rotated view. */
	private static void startMatch(int mode)
	{
		viewMode = mode;
		inputMode = (mode == 0) ? 0 : 2;
		for (int i = 0; i < 4; ++i)
			emitters[i].init(images.getImage(5), mode);
		int r = toFixed(MALLET_RADIUS);
		actors[0].resetRace(1, 0, toFixed(170), 0, 0, 0, 0, 0, toFixed(PUCK_RADIUS), 0, images.getImage(0), 0, emitters[0]);
		actors[1].resetRace(1, 0, toFixed(340) - (r << 2), 0, 1, 0, 0, 0, r, 1, images.getImage(1), (mode == 0) ? 1 : 0, emitters[1]);
		actors[2].resetRace(1, 0, r << 2, 0, 2, 0, 0, 0, r, 1, images.getImage(1), 0, emitters[2]);
		dials[0].setup(1, 0, 0, 0, images.getImage(3));
		dials[1].setup(1, 0, 0, 1, images.getImage(3));
		enemy.init(1, 0, 0, 0, 0, 0, 0, 0, toFixed(POWER_UP_RADIUS), 5, images.getImage(4), emitters[3]);
		faceOff();
		pendingEvent = 0;
		inMatch = true;
	}

	private void playFrame(int keys, int elapsed)
	{
		Actor puck = actors[0];
		if (pendingEvent > 0)
			--pendingEvent;
		else
		{
			for (int i = 0; i < 3; ++i)
				actors[i].updateRace(held, keys);
			puck.collideWith(actors[1]);
			puck.collideWith(actors[2]);
			// the puck remembers which mallet touched it last: frame 1 for state 1, 0 for state 2
			if (puck.tick == 1)
			{
				puck.frame = 2 - puck.index;
				puck.tick = 0;
			}
			for (int i = 0; i < 3; ++i)
				actors[i].checkTrigger(this);
			for (int i = 0; i < 3; ++i)
			{
				actors[i].advance();
				enemy.tryHit(actors[i]);
			}
			if (puck.posY <= sectionA.top + puck.maxX && inMouth(dials[1], puck.width))
				goal(1);
			else if (puck.posY >= sectionA.bottom - puck.maxX && inMouth(dials[0], puck.width))
				goal(2);
		}
		for (int i = 0; i < 3; ++i)
		{
			actors[i].update();
			actors[i].setFrame(viewMode);
		}
		enemy.update();
		enemy.setFrame(viewMode);
		dials[0].step(elapsed);
		dials[1].step(elapsed);
		enemy.tick(elapsed);
		emitters[0].followTarget(puck);
		emitters[3].emitAtOrigin();
		for (int i = 0; i < 4; ++i)
			emitters[i].step();
	}

	/**
	 * The puck rests on the middle line, 8 to 16 to one side of the centre: a strike from a mallet
	 * waiting at x 0 then sends it off at an angle instead of straight along the centre line.
	 */
	private static void faceOff()
	{
		Actor puck = actors[0];
		puck.width = toFixed(8 + randomInt(9)) * (randomInt(2) * 2 - 1);
		puck.posY = toFixed(170);
		puck.velX = 0;
		puck.velY = 0;
	}

	/** The state 1 or 2 side scores: a face-off, or the end of the match. */
	private static void goal(int scorer)
	{
		++actors[scorer].score;
		faceOff();
		if (actors[scorer].score < WINNING_SCORE)
		{
			pendingEvent = FACE_OFF_FRAMES;
			return;
		}
		// one player: you (state 2) or the computer; two players: left (state 1) or right
		openBox(localeTable.lookup('\013')[(viewMode == 0) ? 2 - scorer : scorer + 1], 8);
	}

	// ---- painting ----

	protected void paint(Graphics g)
	{
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (dialog.open)
		{
			resourcePacks[0].get(2).drawFrame(g, 0, 0, 0, 0);
			setPaintPass(0);
			dialog.paint(g);
		}
		else if (inMatch)
			paintMatch(g);
		else
		{
			resourcePacks[0].get(0).drawFrame(g, 0, 16, 2, 0);
			setPaintPass(1);
			for (Node n = menu[0]; n != null; n = n.next)
			{
				int y = 22 + n.index * (lineHeight() + 1);
				if (n == current)
					resourcePacks[0].get(1).drawFrame(g, 0, 8, y, 0);
				drawString(g, 1, n.label, 64, y, 2, false);
			}
		}
		redraw = false;
	}

	private void paintMatch(Graphics g)
	{
		g.setColor(0x4060A0);
		if (viewMode == 0)
		{
			images.getImage(6).drawFrame(g, 0, 31, 5, 0);
			g.setClip(0, 0, 128, 128);
			g.fillRect(31, 63, 67, 1);
		}
		else
		{
			images.getImage(7).drawFrame(g, 0, 5, 31, 0);
			g.setClip(0, 0, 128, 128);
			g.fillRect(63, 31, 1, 67);
		}
		for (int i = 0; i < 2; ++i)
		{
			// the goal frame lies at (0, h) across the view, so move the origin to the left post
			Dial d = dials[i];
			int h = d.sprite.getHeight();
			corner.setPosition(d.hands[0].value, d.hands[0].y);
			corner.updateScreen(viewMode);
			int x = toLocal(corner.screen.vecX);
			int y = toLocal(corner.screen.vecY);
			corner.setPosition(d.hands[1].value, d.hands[1].y);
			corner.updateScreen(viewMode);
			int tx = (viewMode == 0) ? x : x - h - (h >> 1);
			int ty = (viewMode == 0) ? y - h - (h >> 1) : toLocal(corner.screen.vecY);
			g.translate(tx, ty);
			d.paint(g, viewMode);
			g.translate(-tx, -ty);
		}
		enemy.paint(g, 0, viewMode);
		for (int i = 0; i < 3; ++i)
			actors[i].render(g, viewMode);
		for (int i = 0; i < 4; ++i)
			emitters[i].render(g);
		setPaintPass(0);
		String top = formatNumber(actors[1].score, 1);
		String bottom = formatNumber(actors[2].score, 1);
		if (viewMode == 0)
		{
			drawString(g, 0, top, 126, 4, 4, false);
			drawString(g, 0, bottom, 126, 112, 4, false);
		}
		else
		{
			drawString(g, 0, top, 2, 112, 0, false);
			drawString(g, 0, bottom, 126, 112, 4, false);
		}
		enemy.paintOverlay(g, viewMode, 0);
	}
}
