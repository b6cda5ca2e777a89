/*
 * Runs a timed item that appears at one of four spots and shows its label. When an actor touches
 * it, it applies one of nine timed effects to dials or actors, and it undoes that effect when the
 * cooldown runs out. tick drives stage: 0 waits and rolls for a spawn, 1 delays interval ticks, 2
 * shows the item until limit, and 3 waits for cooldown to reach zero and then reverts the effect.
 * tryHit tests collision only in stage 2 and hands over to attack. paint draws the blinking item,
 * and paintOverlay draws a cached label image, with the countdown in stage 3. Every stage change
 * sets GameCanvas.redraw and drops the cached image.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Paddle {
    /**
     * Nine entries. index is the number of picks a weapon needs before it spawns, and 0 disables
     * it; value is the key passed to the locale table for its label.
     */
    public static final IndexedChar[] weapons;
    /**
     * Four (x, y) spots; tick picks one using bits 3 and 4 of a random byte.
     */
    public static final int[][] moveOffsets;
    /**
     * 0 idle, 1 waiting interval ticks, 2 shown and hittable, 3 effect running.
     */
    private int stage;
    /**
     * Effect index chosen at spawn; both attack and the stage 3 undo switch on it.
     */
    private int target;
    /**
     * Ticks since spawn. It is not reset between stages 1 and 2, so stage 2 ends at limit = 150 +
     * interval, which is 150 ticks after stage 2 begins.
     */
    private int stageTicks;
    /**
     * Advanced by 136 on each stage 2 tick and wrapped into 0..4095.
     */
    private int phase;
    /**
     * Ticks counted in stage 0 while the game is idle; a spawn roll happens when it reaches 128.
     */
    private int counter;
    private int kind;
    /**
     * Effect time left. tick subtracts its argument on every call, even when flags bit 0 is clear,
     * and paintOverlay shows cooldown / 1000.
     */
    private int cooldown;
    private int slot;
    /**
     * Per-weapon countdown of picks, refilled from weapons[i].index after each spawn.
     */
    private int[] ammo;
    public String label;
    public String infoText;
    private int halfSpeedIndex;
    private int cameraIndex;
    public boolean active;
    private int interval;
    private int limit;
    /**
     * Cached overlay image. It is set to null on every stage change so that paintOverlay builds a
     * new one for the new stage.
     */
    private Image buffer;
    
    static {
        weapons = new IndexedChar[] { new IndexedChar(1, 'm'),
            new IndexedChar(1, 'j'),
            new IndexedChar(1, 'q'),
            new IndexedChar(1, 'p'),
            new IndexedChar(1, 'h'),
            new IndexedChar(1, 'k'),
            new IndexedChar(1, 'r'),
            new IndexedChar(1, 'f'),
            new IndexedChar(1, 'l'),
        };
        // Spawn offsets, passed through GameCanvas.toFixed before they are used.
        moveOffsets = new int[][] { { -72, 280 }, { 72, 280 }, { -72, 60 }, { 72, 60 } };
    }
    
    public Enemy() {
        this.ammo = new int[9];
        for (int i = 0; i < 9; ++i) {
            this.ammo[i] = Enemy.weapons[i].index;
        }
        // Integer division: if presets[1].enabled is 30, interval is 20 and limit is 170.
        this.interval = 2 * ParticleEmitter.presets[1].enabled / 3;
        this.limit = 150 + this.interval;
        this.cooldown = 0;
    }
    
    public final void reset() {
        super.reset();
        this.stage = 0;
        this.buffer = null;
        GameCanvas.redraw = true;
        this.target = 0;
        this.counter = 0;
        this.frame = -1;
        this.kind = 0;
        this.active = false;
    }
    
    public final void tick(final int n) {
        this.cooldown -= n;
        if (this.cooldown < 0) {
            this.cooldown = 0;
        }
        if ((this.flags & 0x1) != 0x1) {
            return;
        }
        // Only a paddle whose radius is 5 runs this state machine; for other radii tick only
        // counts down the cooldown.
        switch (this.radius) {
            case 5: {
                switch (this.stage) {
                    case 0: {
                        // A tick counts toward a roll only while there is no pending input or
                        // event and the listener is not active; otherwise counter keeps its value.
                        if (GameCanvas.pendingInput != 0) {
                            break;
                        }
                        if (GameCanvas.pendingEvent != 0) {
                            break;
                        }
                        if (this.listener.active) {
                            break;
                        }
                        ++this.counter;
                        if (this.counter != 128) {
                            break;
                        }
                        this.counter = 0;
                        final int spotRoll = GameCanvas.randomInt(256);
                        final int weaponRoll = GameCanvas.randomInt(256);
                        // Example: a spot roll of 200 (binary 11001000) gives spot 1, and a weapon
                        // roll of 200 gives 200 % 9 = 2.
                        final int spot = spotRoll >> 3 & 0x3;
                        final int weapon = weaponRoll % 9;
                        if (Enemy.weapons[weapon].index == 0) {
                            break;
                        }
                        // With index 1 the count drops to 0 on the first pick and a spawn follows.
                        // A larger index needs that many picks of the same weapon.
                        if (--this.ammo[weapon] != 0) {
                            break;
                        }
                        this.homeX = GameCanvas.toFixed(Enemy.moveOffsets[spot][0]);
                        this.homeY = GameCanvas.toFixed(Enemy.moveOffsets[spot][1]);
                        this.kind = weapon;
                        this.width = this.homeX;
                        this.posY = this.homeY;
                        this.ammo[weapon] = Enemy.weapons[weapon].index;
                        this.target = weapon;
                        this.stage = 1;
                        GameCanvas.redraw = true;
                        this.buffer = null;
                        this.stageTicks = 0;
                        this.phase = 0;
                        // listener.begin gets 1 at spawn, 0 near the end of stage 2, 3 when an
                        // effect starts and 4 when a hit is rejected.
                        this.listener.begin(1, this);
                        break;
                    }
                    case 1: {
                        ++this.stageTicks;
                        if (this.stageTicks != this.interval) {
                            break;
                        }
                        // The label is the first line of the locale record keyed by the weapon's
                        // value.
                        this.label = GameCanvas.localeTable.lookup(Enemy.weapons[this.target].value)[0];
                        this.stage = 2;
                        GameCanvas.redraw = true;
                        this.buffer = null;
                        break;
                    }
                    case 2: {
                        this.phase += 136;
                        this.phase &= 0xFFF;
                        ++this.stageTicks;
                        if (this.stageTicks == this.limit) {
                            this.stage = 0;
                            GameCanvas.redraw = true;
                            this.buffer = null;
                            break;
                        }
                        // Example: with limit 170 and lifetime 40, begin(0) fires at tick 130, 40
                        // ticks before the item leaves at 170.
                        if (this.stageTicks == this.limit - this.listener.lifetime) {
                            this.listener.begin(0, this);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        // Stays here until tick's countdown has brought cooldown to zero.
                        if (this.cooldown != 0) {
                            break;
                        }
                        // Effect has expired: undo what attack() applied.
                        this.stage = 0;
                        GameCanvas.redraw = true;
                        this.buffer = null;
                        // Each case must mirror the matching case in attack. Cases 1 and 4 restore
                        // nothing here, as the dial returns to target 0 by itself, and cases 5, 7
                        // and 8 act on actors[0], the puck, the only actor that attack affects.
                        switch (this.target) {
                            case 0: {
                                GameCanvas.actors[0].drifting = false;
                                break;
                            }
                            case 1: {
                                break;
                            }
                            case 2: {
                                GameCanvas.dials[this.slot].setTarget(0);
                                break;
                            }
                            case 3: {
                                GameCanvas.actors[this.cameraIndex].setCameraMode(false);
                                break;
                            }
                            case 4: {
                                break;
                            }
                            case 5: {
                                GameCanvas.actors[0].setHorn(0, false);
                                break;
                            }
                            case 6: {
                                GameCanvas.actors[this.halfSpeedIndex].halfSpeed = false;
                                break;
                            }
                            case 7: {
                                GameCanvas.actors[0].setDoubleTap(0, false);
                                break;
                            }
                            case 8: {
                                GameCanvas.actors[0].setAboveMid(false);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }
    
    public final void attack(final Actor actor) {
        // An actor with non-zero radius ends the item without an effect; only actors with radius 0
        // receive one.
        if (actor.radius != 0) {
            this.stage = 0;
            GameCanvas.redraw = true;
            this.buffer = null;
            this.listener.begin(4, this);
            return;
        }
        this.stage = 3;
        GameCanvas.redraw = true;
        this.buffer = null;
        int dialIndex;
        int otherIndex;
        int malletIndex;
        // Frame 1 selects dial 0, other dial 1 and actor 2; any other frame selects dial 1, other
        // dial 0 and actor 1.
        if (actor.frame == 1) {
            dialIndex = 0;
            otherIndex = 1;
            malletIndex = 2;
        }
        else {
            dialIndex = 1;
            otherIndex = 0;
            malletIndex = 1;
        }
        switch (this.target) {
            case 0: {
                actor.drifting = true;
                this.cooldown = 10000;
                this.listener.begin(3, this);
                break;
            }
            case 1: {
                // Dial target 3 raises this side's dial to level 5 and later brings it back.
                GameCanvas.dials[dialIndex].setTarget(3);
                this.cooldown = 9960;
                this.listener.begin(3, this);
                break;
            }
            case 2: {
                // slot, cameraIndex and halfSpeedIndex are stored so that stage 3 can undo the
                // effect on the same object.
                this.slot = otherIndex;
                GameCanvas.dials[this.slot].setTarget(2);
                // 31680 / 1000 shows 31 in the overlay; the other effects start at 10 (10000) or 9
                // (9960).
                this.cooldown = 31680;
                this.listener.begin(3, this);
                break;
            }
            case 3: {
                this.cameraIndex = malletIndex;
                GameCanvas.actors[this.cameraIndex].setCameraMode(true);
                this.cooldown = 10000;
                this.listener.begin(3, this);
                break;
            }
            case 4: {
                // 1 - dialIndex is the other dial, which is lowered with target 1.
                GameCanvas.dials[1 - dialIndex].setTarget(1);
                this.cooldown = 9960;
                this.listener.begin(3, this);
                break;
            }
            case 5: {
                actor.setHorn(actor.frame, true);
                this.cooldown = 10000;
                this.listener.begin(3, this);
                break;
            }
            case 6: {
                this.halfSpeedIndex = malletIndex;
                GameCanvas.actors[this.halfSpeedIndex].halfSpeed = true;
                this.cooldown = 10000;
                this.listener.begin(3, this);
                break;
            }
            case 7: {
                actor.setDoubleTap(malletIndex, true);
                this.cooldown = 10000;
                this.listener.begin(3, this);
                break;
            }
            case 8: {
                actor.setAboveMid(true);
                this.cooldown = 10000;
                this.listener.begin(3, this);
                break;
            }
        }
    }
    
    public final void tryHit(final Actor actor) {
        if ((this.flags & 0x1) != 0x1) {
            return;
        }
        if ((actor.flags & 0x1) != 0x1) {
            return;
        }
        if (this.stage != 2) {
            return;
        }
        // A hit calls attack at once, so the next tick sees stage 3 or 0 and stage 2 cannot be hit
        // twice.
        if (GameCanvas.collides(this, actor)) {
            this.attack(actor);
        }
    }
    
    public final void paint(final Graphics graphics, final int n, final int viewMode) {
        if ((this.flags & 0x1) != 0x1) {
            return;
        }
        if (this.stage != 2) {
            return;
        }
        // Blinks between the two frames of the current kind, with a short gap frame.
        int spriteFrame;
        // For 2 ticks of every 32 the gap frame 18 is used; otherwise bit 5 alternates between
        // kind*2 and kind*2+1 every 32 ticks. Example: kind 2 and stageTicks 40 give 40 & 31 = 8
        // with bit 5 set, so spriteFrame is 4, drawn as frame 2 after the shift.
        if ((this.stageTicks & 0x1F) < 2) {
            spriteFrame = 18;
        }
        else {
            spriteFrame = (((this.stageTicks & 0x20) != 0x0) ? (this.kind << 1) : ((this.kind << 1) + 1));
        }
        switch (viewMode) {
            case 0:
            case 3: {
                // Both views take this rotated draw. The item is centred on its screen position
                // using half the sprite height on both axes.
                this.sprite.drawRotated(graphics, spriteFrame >> 1, GameCanvas.toLocal(this.animator.screen.vecX) - (this.sprite.getHeight() >> 1), GameCanvas.toLocal(this.animator.screen.vecY) - (this.sprite.getHeight() >> 1), 0);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    public final void paintOverlay(final Graphics g, final int viewMode, final int paintPass) {
        if ((this.flags & 0x1) != 0x1) {
            return;
        }
        GameCanvas.setPaintPass(paintPass);
        switch (viewMode) {
            case 0: {
                switch (this.stage) {
                    case 2: {
                        final int labelWidth = GameCanvas.stringWidth(0, this.label);
                        // The label image is drawn only once per stage 2, and later frames reuse
                        // it.
                        if (this.buffer == null) {
                            this.buffer = Image.createImage(labelWidth + 4, GameCanvas.lineHeight() + 2);
                            final Graphics graphics = this.buffer.getGraphics();
                            GameCanvas.drawString(graphics, 0, this.label, 2, 1, 1, true);
                        }
                        g.setClip(0, 0, 128, 128);
                        // Anchor 20 is TOP|LEFT, placing the image at the screen's top-left
                        // corner.
                        g.drawImage(this.buffer, 0, 0, 20);
                        return;
                    }
                    case 3: {
                        // Rebuilt on every frame; integer division makes 9960 show as 9.
                        this.infoText = this.label + " : " + GameCanvas.formatNumber(this.cooldown / 1000, 2);
                        final int prefixWidth = GameCanvas.stringWidth(0, this.label + " : ");
                        final int digitsWidth = GameCanvas.stringWidth(0, "00");
                        final int lineHeight = GameCanvas.lineHeight();
                        // A new image gets the full black box, white border and text. A reused
                        // image has only its digit area cleared and redrawn, because the label
                        // does not change during stage 3.
                        boolean created = false;
                        if (this.buffer == null) {
                            this.buffer = Image.createImage(prefixWidth + digitsWidth + 3, lineHeight + 2);
                            created = true;
                        }
                        final Graphics graphics = this.buffer.getGraphics();
                        if (created) {
                            graphics.setClip(0, 0, 128, 128);
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(1, 1, prefixWidth + digitsWidth + 1, lineHeight);
                            graphics.setColor(255, 255, 255);
                            graphics.drawRect(0, 0, prefixWidth + digitsWidth + 2, lineHeight + 1);
                            GameCanvas.drawString(graphics, 0, this.infoText, 2, 1, 1, false);
                        }
                        else {
                            // Only the countdown digits are redrawn.
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(prefixWidth + 1, 1, digitsWidth + 1, lineHeight - 1);
                            GameCanvas.drawString(graphics, 0, GameCanvas.formatNumber(this.cooldown / 1000, 2), prefixWidth + 1, 1, 1, false);
                        }
                        g.setClip(0, 0, 128, 128);
                        g.drawImage(this.buffer, 0, 0, 20);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 3: {
                switch (this.stage) {
                    case 2: {
                        final int labelWidth = GameCanvas.stringWidth(0, this.label);
                        if (this.buffer == null) {
                            this.buffer = Image.createImage(labelWidth + 4, GameCanvas.lineHeight() + 2);
                            final Graphics graphics = this.buffer.getGraphics();
                            GameCanvas.drawString(graphics, 0, this.label, 2, 1, 1, true);
                        }
                        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
                        g.setClip(0, 0, 128, 128);
                        // View 3 draws the image twice: rotated 270 at the top-left corner, and
                        // rotated 90 at 127, 127 with anchor 40 (BOTTOM|RIGHT), so it appears in
                        // opposite corners.
                        directGraphics.drawImage(this.buffer, 0, 0, 20, 270);
                        directGraphics.drawImage(this.buffer, 127, 127, 40, 90);
                        break;
                    }
                    case 3: {
                        this.infoText = this.label + " : " + GameCanvas.formatNumber(this.cooldown / 1000, 2);
                        final int prefixWidth = GameCanvas.stringWidth(0, this.label + " : ");
                        final int digitsWidth = GameCanvas.stringWidth(0, "00");
                        final int lineHeight = GameCanvas.lineHeight();
                        boolean created = false;
                        if (this.buffer == null) {
                            this.buffer = Image.createImage(prefixWidth + digitsWidth + 3, lineHeight + 2);
                            created = true;
                        }
                        final Graphics graphics = this.buffer.getGraphics();
                        if (created) {
                            graphics.setClip(0, 0, 128, 128);
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(1, 1, prefixWidth + digitsWidth + 1, lineHeight);
                            graphics.setColor(255, 255, 255);
                            graphics.drawRect(0, 0, prefixWidth + digitsWidth + 2, lineHeight + 1);
                            GameCanvas.drawString(graphics, 0, this.infoText, 2, 1, 1, false);
                        }
                        else {
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(prefixWidth + 1, 1, digitsWidth + 1, lineHeight - 1);
                            GameCanvas.drawString(graphics, 0, GameCanvas.formatNumber(this.cooldown / 1000, 2), prefixWidth + 1, 1, 1, false);
                        }
                        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
                        g.setClip(0, 0, 128, 128);
                        directGraphics.drawImage(this.buffer, 0, 0, 20, 270);
                        directGraphics.drawImage(this.buffer, 127, 127, 40, 90);
                        return;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
