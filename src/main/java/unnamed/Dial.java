/*
 * Animates a two-handed dial whose level runs from 0 to 5, with 3 as the rest level. setTarget
 * chooses a pattern. step is called with elapsed time and moves the level by one each time a
 * 60-unit hold runs out: it first walks the level back to 3 after a target change, then plays the
 * target's pattern. The two Motion hands follow the level on every step, and paint draws the
 * sprite frame for that level. step and paint do nothing unless bit 0 of flags is set, and every
 * level change sets GameCanvas.redraw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Dial extends Paddle {
    /**
     * Two Motion objects, indexed 0 and 1, moved to the current level on every step call.
     */
    public Motion[] hands;
    /**
     * Value returned by the last sprite draw and passed back on the next one; clearFrame sets it
     * to -1.
     */
    private int lastFrame;
    private int current;
    /**
     * Differs from current until step has walked level back to 3; setting it equal to current
     * marks the target as started.
     */
    private int previous;
    /**
     * Level 0 to 5, with 3 the rest level; it indexes the sprite frame tables and is passed to
     * each hand's step.
     */
    private int level;
    /**
     * Number of hold periods to wait at a target's end level, counted down once per period.
     */
    private int delay;
    /**
     * Direction within a target's pattern: true moves the level up, false moves it down.
     */
    private boolean rising;
    /**
     * Time left in the current period; step subtracts its argument and acts only when this reaches
     * 0, then refills it to 60.
     */
    private int hold;
    private int mode;
    
    public Dial() {
        this.hands = new Motion[2];
        for (int i = 0; i < 2; ++i) {
            this.hands[i] = new Motion();
        }
        this.clearFrame();
    }
    
    /**
     * The two hands get the same arguments except the sign of the first one and the last argument
     * (0 or 1), so they start mirrored; modes 0 and 1 differ in the second argument and in how
     * paint, getOffset and getMax read the sprite.
     */
    public final void setup(final int flags, final int homeX, final int homeY, final int mode, final SpriteImage spriteImage) {
        this.init(flags, homeX, homeY, 0, 0, 0, 0, 0, 0, mode, spriteImage, null);
        this.hold = 0;
        this.mode = mode;
        this.clearFrame();
        switch (mode) {
            case 0: {
                this.hands[0].set(-Motion.table[3] << 12, Motion.shift + 1392640, Motion.shift, 0);
                this.hands[1].set(Motion.table[3] << 12, Motion.shift + 1392640, Motion.shift, 1);
                break;
            }
            case 1: {
                this.hands[0].set(-Motion.table[3] << 12, GameCanvas.toFixed(0) - Motion.shift, Motion.shift, 0);
                this.hands[1].set(Motion.table[3] << 12, GameCanvas.toFixed(0) - Motion.shift, Motion.shift, 1);
                break;
            }
        }
        // Both are set to -1, so the setTarget(0) below leaves previous at -1; the first period
        // that ends then finds level already at 3 and only marks target 0 as started.
        this.current = (this.previous = -1);
        this.level = 3;
        this.hands[0].step(this.level);
        this.hands[1].step(this.level);
        this.setTarget(0);
    }
    
    /**
     * Does not touch level: step walks level back to 3 before the new pattern begins. Target 1
     * moves down, 2 oscillates and 3 moves up. Only target 2 sets delay here; targets 1 and 3 set
     * it on reaching their end level. Resetting hold restarts the current period.
     */
    public final void setTarget(final int n) {
        this.previous = this.current;
        this.current = n;
        this.hold = 60;
        switch (this.current) {
            case 0: {
                return;
            }
            case 1: {
                this.rising = false;
                GameCanvas.redraw = true;
                break;
            }
            case 2: {
                this.rising = true;
                this.delay = 33;
                GameCanvas.redraw = true;
                return;
            }
            case 3: {
                this.rising = true;
                GameCanvas.redraw = true;
                return;
            }
            default: {
                break;
            }
        }
    }
    
    public final void step(final int n) {
        if ((this.flags & 0x1) != 0x1) {
            return;
        }
        // n is elapsed time, and one level change happens per 60 units; a large n that jumps past
        // zero still causes only one change.
        this.hold -= n;
        if (this.hold < 0) {
            this.hold = 0;
        }
        if (this.hold == 0) {
            if (this.previous != this.current) {
                // Return to the neutral level before starting the new target.
                final int level = this.level;
                // Example: level 5 with a new target 1. Two periods bring level down to 3, a third
                // marks the target started here, and the pattern begins on the fourth.
                if (level == 3) {
                    this.previous = this.current;
                }
                else if (level > 3) {
                    --this.level;
                    GameCanvas.redraw = true;
                }
                else {
                    ++this.level;
                    GameCanvas.redraw = true;
                }
            }
            else {
                switch (this.current) {
                    // Target 1 goes down 3, 2, 1, 0, waits 166 periods at 0, climbs back to 3 and
                    // then calls setTarget(0).
                    case 1: {
                        if (!this.rising) {
                            switch (this.level) {
                                case 0: {
                                    --this.delay;
                                    if (this.delay == 0) {
                                        this.rising = true;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    --this.level;
                                    this.delay = 166;
                                    break;
                                }
                                case 2:
                                case 3: {
                                    --this.level;
                                    break;
                                }
                            }
                        }
                        else {
                            switch (this.level) {
                                case 0:
                                case 1:
                                case 2: {
                                    ++this.level;
                                    break;
                                }
                                case 3: {
                                    // setTarget(0) sets previous to 1. The next period therefore
                                    // only marks target 0 as started, with level already at 3.
                                    this.setTarget(0);
                                    break;
                                }
                            }
                        }
                        GameCanvas.redraw = true;
                        break;
                    }
                    // Target 2 never ends by itself: it swings between 0 and 5 and waits 33
                    // periods at each end, until setTarget chooses another target.
                    case 2: {
                        if (this.rising) {
                            switch (this.level) {
                                case 4: {
                                    ++this.level;
                                    this.delay = 33;
                                    break;
                                }
                                case 5: {
                                    --this.delay;
                                    if (this.delay == 0) {
                                        this.rising = false;
                                        break;
                                    }
                                    break;
                                }
                                default: {
                                    ++this.level;
                                    break;
                                }
                            }
                        }
                        else {
                            switch (this.level) {
                                case 0: {
                                    --this.delay;
                                    if (this.delay == 0) {
                                        this.rising = true;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    --this.level;
                                    this.delay = 33;
                                    break;
                                }
                                default: {
                                    --this.level;
                                    break;
                                }
                            }
                        }
                        GameCanvas.redraw = true;
                        break;
                    }
                    // Target 3 mirrors target 1 upward: 3 to 5, wait 166 periods, back to 3, then
                    // setTarget(0). Levels below 3 have no case here because the walk back to 3
                    // above always runs first.
                    case 3: {
                        if (this.rising) {
                            switch (this.level) {
                                case 3: {
                                    ++this.level;
                                    break;
                                }
                                case 4: {
                                    ++this.level;
                                    this.delay = 166;
                                    break;
                                }
                                case 5: {
                                    --this.delay;
                                    if (this.delay == 0) {
                                        this.rising = false;
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                        else {
                            switch (this.level) {
                                case 3: {
                                    this.setTarget(0);
                                    break;
                                }
                                case 4:
                                case 5: {
                                    --this.level;
                                    break;
                                }
                            }
                        }
                        GameCanvas.redraw = true;
                        break;
                    }
                }
            }
            // Refilled after every period, including periods that only moved the level toward 3.
            this.hold = 60;
        }
        // Runs on every call, even while the hold is still counting down.
        this.hands[0].step(this.level);
        this.hands[1].step(this.level);
    }
    
    public final void paint(final Graphics graphics, final int n) {
        if ((this.flags & 0x1) != 0x1) {
            return;
        }
        // View 0 draws upright and view 3 draws rotated; other views draw nothing. Mode 0 passes
        // offset 0 and mode 1 passes the per-level frame offset, and in both modes the frame index
        // is the level.
        switch (n) {
            case 0: {
                this.lastFrame = this.sprite.drawFrame(graphics, this.lastFrame, (this.mode == 0) ? 0 : this.sprite.info.frameOffsets[this.level], this.sprite.info.frameHeights[this.level], this.level);
                return;
            }
            case 3: {
                this.lastFrame = this.sprite.drawFrameRotated(graphics, this.lastFrame, (this.mode == 0) ? 0 : this.sprite.info.frameOffsets[this.level], this.sprite.info.frameHeights[this.level], this.level);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    public final void clearFrame() {
        this.lastFrame = -1;
    }
    
    /**
     * Together with getMax this gives the first and last positions of the current level's frame.
     * In mode 0 the range is 0 to frameWidths[level] - 1, for example 0 to 31 for a 32-wide frame;
     * in mode 1 it comes from the sprite's own start and end for that frame.
     */
    public final int getOffset() {
        return (this.mode == 0) ? 0 : this.sprite.getFrameX(this.level, 0);
    }
    
    public final int getMax() {
        return (this.mode == 0) ? (this.sprite.info.frameWidths[this.level] - 1) : this.sprite.getFrameEnd(this.level, 0);
    }
}
