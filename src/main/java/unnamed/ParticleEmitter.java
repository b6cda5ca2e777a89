/*
 * Runs a pool of four particles for one visual effect at a time. begin or onEvent resets the pool,
 * copies one preset's numbers into the emitter's fields and marks it active. emit, followTarget or
 * emitAtOrigin then fill slots, step advances each live particle's age, motion and frame, and
 * render draws the enabled ones. budget is used up as particles spawn and count as they expire or
 * are recycled. step deactivates the emitter once count falls to zero, for types 5 to 8 only when
 * not endless, and the listener callbacks map onto begin, followTarget and reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ParticleEmitter implements Listener {
  private Actor owner;
  public int lifetime;
  public int gravity;
  public int type;
  public int originX;
  public int originY;
  public int mode;
  public int count;
  public int budget;
  public boolean endless;
  public int spread;
  public int spawnRate;
  public SpriteImage image;
  public int drag;
  public int baseFrame;
  public int speedRange;
  public boolean active;
  /**
   * Fixed pool where a slot is live while its enabled flag is set; spawnParticle reuses these
   * objects instead of allocating new ones.
   */
  public Settings[] particles = new Settings[4];
  /**
   * Indexed by type in applyType, so begin with a type outside 0..9 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final EmitterConfig[] presets;
  // Frame offsets indexed by a particle's age scaled to 0..15
  public static final int[] waveTable;

  static {
    presets = new EmitterConfig[10]; 
	presets[0] = new EmitterConfig(4,8,8,8,1,0,131071,3840,8,16383,false);
	presets[1] = new EmitterConfig(4,8,8,8,1,0,65535,3840,40,16383,false);
	presets[2] = new EmitterConfig(6,8,32,32,4,0,8192,4352,0,16383,false);
	presets[3] = new EmitterConfig(4,8,8,8,1,0,8192,4096,56,16383,false);
	presets[4] = new EmitterConfig(4,8,8,8,1,0,8192,4096,8,16383,false);
	presets[5] = new EmitterConfig(4,8,15,15,1,0,0,0,64,0,false);
	presets[6] = new EmitterConfig(4,8,15,15,1,0,0,0,64,0,true);
	presets[7] = new EmitterConfig(4,8,15,15,1,16384,8192,4224,32,4095,true);
	presets[8] = new EmitterConfig(4,8,15,15,1,-16384,12288,4224,32,4095,true);
	presets[9] = new EmitterConfig(4,8,4,4,4,0,8192,4352,48,16383,false);
    waveTable   = new int[]{7, 6, 5, 4, 3, 2, 1, 0, 0, 1, 2, 3, 4, 5, 6, 7};
  }

  /**
   * Must run before effects start, because render needs the image, begin projects with mode, and
   * step uses mode to pick the gravity axis (0 for y, any other value for x).
   */
  public final void init(SpriteImage image, int mode) {
    this.image = image;
    this.mode = mode;
    reset();
  }

  /**
   * Copies the shared preset's values into this emitter so that later decrements of budget and
   * count leave the preset itself unchanged.
   */
  private void applyType(int newType) {
    this.type = newType;
    this.lifetime = presets[newType].lifetime;
    this.budget = presets[newType].budget;
    this.count = presets[newType].count;
    this.spawnRate = presets[newType].spawnRate;
    this.gravity = presets[newType].gravity;
	this.spread = presets[newType].spread;
    this.drag = presets[newType].drag;
    this.baseFrame = presets[newType].baseFrame;
    this.speedRange = presets[newType].speedRange;
    this.endless = presets[newType].endless;
  }

  /**
   * The reset before applyType clears every slot so nothing from the previous effect survives.
   * Only types 0 and 1 compute an origin, by copying the ball's animator, moving it to the ball's
   * home position and projecting it to screen coordinates with the current mode.
   */
  public final void begin(int newType, Paddle ball) {
    Motion2 calculatedMotion = new Motion2();
    reset();
    applyType(newType);

    switch (newType) {
      case 0: 
      case 1: {
        calculatedMotion.copyFrom(ball.animator);
        calculatedMotion.setPosition(ball.homeX, ball.homeY);
        calculatedMotion.updateScreen(mode);
        originX = calculatedMotion.screen.vecX;
        originY = calculatedMotion.screen.vecY;
        break;
      }
    }
    active = true;
  }

  public final void render(Graphics graphics) {
    if (!active) {
      return;
    }
    switch (type) {
      case 7: 
      case 8: {
        // Types 7 and 8 keep particle positions as offsets from the owner stored by followTarget,
        // so the owner's screen position is added when drawing.
        int baseX = GameCanvas.toLocal(owner.animator.screen.vecX);
        int baseY = GameCanvas.toLocal(owner.animator.screen.vecY);
        for (int i = 0; i < 4; i++) {
          Settings p = particles[i];
          if (p.enabled) {
            GameCanvas.drawActor(graphics, image, baseX + GameCanvas.toLocal(p.end), baseY + GameCanvas.toLocal(p.step), p.start);
          }
        }
        break;
      }
      default: {
        for (int i = 0; i < 4; i++) {
          Settings p = particles[i];
          if (p.enabled) {
            GameCanvas.drawActor(graphics, image, GameCanvas.toLocal(p.end), GameCanvas.toLocal(p.step), p.start);
          }
        }
        break;
      }
    }
  }

  /**
   * Takes the first free slot. If all four are live and the effect is not endless, it recycles the
   * one with the greatest age and uses up one of count. Because maxCount starts at 0, slots whose
   * age is still 0 are never recycled: with spawnRate 6 and an empty pool, one emit fills four
   * slots and the other two spawns do nothing.
   */
  public final void spawnParticle(int sourceX, int sourceY) {
    int maxCount = 0;
    int oldest = -1;
    for (int i = 0; i < 4; i++) {
      if (!particles[i].enabled) {
        initParticle(particles[i], sourceX, sourceY);
        // An earlier slot may already have been picked as the oldest, so clearing it keeps the
        // recycle branch below from also firing.
        oldest = -1;
        break;
      } else if (particles[i].count > maxCount) {
        maxCount = particles[i].count;
        oldest = i;
      }
    }
    if (oldest != -1 && !endless) {
      count--;
      initParticle(particles[oldest], sourceX, sourceY);
    }
  }

  /**
   * Starts the slot at age 0 at the source point, then gives it random velocities in min and max
   * and a random offset that depend on type. The pattern (r & m) - (m >> 1) centres a random mask:
   * with m = 16383 the result lies in -8191..8192.
   */
  public final void initParticle(Settings p, int sourceX, int sourceY) {
    p.enabled = true;
    p.count = 0;
    p.end = sourceX;
    p.step = sourceY;

    switch (type) {
      case 0: {
        p.min = 0;
        // Type 0 gets no x velocity and a y velocity that is zero or negative, and is scattered
        // only along x.
        p.max = -(GameCanvas.randomInt(Integer.MAX_VALUE) & speedRange);
        int random = GameCanvas.randomInt(Integer.MAX_VALUE);
        p.end += (random & spread) - (spread >> 1);
        p.start = 0;
        break;
      }
      case 1: {
        p.min = 0;
        p.max = GameCanvas.randomInt(Integer.MAX_VALUE) & speedRange;
        int seed = GameCanvas.randomInt(Integer.MAX_VALUE);
        // Two bit fields of the same random value, one taken after shifting left by 12, are
        // subtracted, so the x offset can land on either side of the source.
        p.end += (seed & spread) - (seed << 0xC & spread);
        p.step -= GameCanvas.randomInt(0x80) >> 3;
        p.start = 0;
        break;
      }
      case 2: 
      case 3: 
      case 4: 
      case 9: {
        // These types leave start untouched, so a reused slot keeps its previous frame index until
        // its first step.
        p.min = (GameCanvas.randomInt(Integer.MAX_VALUE) & speedRange) - (speedRange >> 1);
        p.max = (GameCanvas.randomInt(Integer.MAX_VALUE) & speedRange) - (speedRange >> 1);
        int variation = GameCanvas.randomInt(Integer.MAX_VALUE);
        p.end += (variation & spread) - (spread >> 1);
        int innerVariation = GameCanvas.randomInt(Integer.MAX_VALUE);
        p.step += (innerVariation & spread) - (spread >> 1);
        break;
      }
      case 5: 
      case 6: 
      case 7: 
      case 8: {
        p.min = (GameCanvas.randomInt(Integer.MAX_VALUE) & speedRange) - (speedRange >> 1);
        p.max = (GameCanvas.randomInt(Integer.MAX_VALUE) & speedRange) - (speedRange >> 1);
        int diff = GameCanvas.randomInt(Integer.MAX_VALUE);
        p.end += (diff & spread) - (spread >> 1);
        int innerDiff = GameCanvas.randomInt(Integer.MAX_VALUE);
        p.step += (innerDiff & spread) - (spread >> 1);
        p.start = 0;
        break;
      }
    }
  }
  
  public ParticleEmitter() {
    for (int i = 0; i < 4; i++) {
      particles[i] = new Settings();
    }
    image = null;
  }

  /**
   * Raises GameCanvas.redraw, as step also does when type 0 and 1 particles expire.
   */
  public final void reset() {
    for (int i = 0; i < 4; i++) {
      particles[i].enabled = false;
    }
    active = false;
    GameCanvas.redraw = true;
  }

  /**
   * The event number is used directly as the preset type.
   */
  public final void onEvent(int event, Actor actor) {
    begin(event, actor);
  }

  public final void onStep(Actor actor) {
    followTarget(actor);
  }

  public final void onStop() {
    reset();
  }

  public final void emitAtOrigin() {
    emit(originX, originY);
  }

  /**
   * Types 2, 6 and 9 spawn at the target's current screen position. The other types spawn at (0,
   * 0) and record the target as owner, which render uses to offset types 7 and 8.
   */
  public final void followTarget(Actor target) {
    if (active) {
      switch (type) {
        case 2: 
        case 6: 
        case 9: {
          emit(target.animator.screen.vecX, target.animator.screen.vecY);
          return;
        }
      }
      emit(0, 0);
      owner = target;
    }
  }

  /**
   * Each call spawns spawnRate particles while budget is positive. Non-endless effects subtract
   * spawnRate first, so budget 8 with spawnRate 4 allows exactly two calls. Endless effects never
   * reduce budget.
   */
  public final void emit(int sourceX, int sourceY) {
    if (!active) {
      return;
    } 
    if (budget > 0) {
      if (!endless) {
        budget -= spawnRate;
      }
      for (int i = 0; i < spawnRate; i++) {
        spawnParticle(sourceX, sourceY);
      }
    } else {
      return;
    }
  }

  /**
   * Every live particle ages by one. At lifetime it is freed and count drops. Otherwise its
   * position moves by its velocity, the velocity is scaled by drag through mulFixed, gravity is
   * added and the frame index is updated. Types outside the listed cases change nothing.
   */
  public final void step() {
    if (!active) {
      return;
    }
    switch (type) {
      default: {
        break;
      }
      case 5:
      case 6:
      case 7:
      case 8: {
        for (int i = 0; i < 4; i++) {
          Settings p = particles[i];
          if (p.enabled) {
            p.count++;
            if (p.count >= lifetime) {
              p.enabled = false;
              count--;
              // With endless set, the emitter stays active after count runs out.
              if (count <= 0 && !endless) {
                active = false;
              }
            } else {
              p.end += p.min;
              p.step += p.max;
              p.min = GameCanvas.mulFixed(p.min, drag);
              p.max = GameCanvas.mulFixed(p.max, drag);
              if (mode == 0) {
                p.step += gravity;
              } else {
                p.end += gravity;
              }
              // Since the age is below lifetime here, age * 8 / lifetime is 0..7; with lifetime 16
              // and age 5 the frame offset is 2.
              p.start = baseFrame + p.count * 8 / lifetime;
            }
          }
        }
        break;
      }
      case 2: 
      case 3: 
      case 4: 
      case 9: {
        for (int i = 0; i < 4; i++) {
          Settings p = particles[i];
          if (p.enabled) {
            p.count++;
            if (p.count >= lifetime) {
              p.enabled = false;
              count--;
              // Unlike types 5 to 8, this ignores endless.
              if (count <= 0) {
                active = false;
              }
            } else {
              p.end += p.min;
              p.step += p.max;
              p.min = GameCanvas.mulFixed(p.min, drag);
              p.max = GameCanvas.mulFixed(p.max, drag);
              p.step += gravity;
              p.start = baseFrame + p.count * 8 / lifetime;
            }
          }
        }
        break;
      }
      case 0: {
        for (int i = 0; i < 4; i++) {
          Settings p = particles[i];
          if (p.enabled) {
            p.count++;
            if (p.count >= lifetime) {
              p.enabled = false;
              count--;
              if (count <= 0) {
                GameCanvas.redraw = true;
                active = false;
              }
            } else {
              p.end += p.min;
              p.step += p.max;
              p.min = GameCanvas.mulFixed(p.min, drag);
              p.max = GameCanvas.mulFixed(p.max, drag);
              p.step += gravity;
              // age * 16 / lifetime stays within 0..15; with lifetime 32 and age 20 it reads entry
              // 10, which is 2.
              p.start = baseFrame + waveTable[p.count * 16 / lifetime];
            }
          }
        }
        break;
      }
      case 1: {
        for (int i = 0; i < 4; i++) {
          Settings p = particles[i];
          if (p.enabled) {
            p.count++;
            if (p.count >= lifetime) {
              p.enabled = false;
              GameCanvas.redraw = true;
              count--;
              if (count <= 0) {
                active = false;
              }
            } else {
              p.end += p.min;
              p.step += p.max;
              p.min = GameCanvas.mulFixed(p.min, drag);
              p.max = GameCanvas.mulFixed(p.max, drag);
              p.step += gravity;
              // The frame cycles through eight offsets by age alone, whatever the lifetime.
              p.start = baseFrame + (p.count & 7);
            }
          }
        }
        break;
      }
    }
  }
}
