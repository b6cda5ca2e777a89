package unnamed;

/**
 * Pairs a position with a velocity derived from it.
 */
public final class Motion2 {
    public Vec2 position;
    public Vec2 velocity;
    public Motion motion = new Motion();
    
    public Motion2() {
        this.position = new Vec2();
        this.velocity = new Vec2();
    }
    
    public final void copyFrom(final Motion2 pmotion) {
        this.position.set(pmotion.position);
        this.velocity.set(pmotion.velocity);
    }
    
    public final void setPosition(final int n, final int n2) {
        this.position.vecX = n;
        this.position.vecY = n2;
    }
    
    /**
     * Mode 0 maps position to velocity in fixed point. Mode 3 produces the same terms with the
     * axes swapped and without the final 128 − x mirror. Any other mode leaves velocity unchanged.
     */
    public final void updateVelocity(final int n) {
        switch (n) {
            case 0: {
                this.velocity.vecY = -this.position.vecY * 119;
                this.velocity.vecY = GameCanvas.mulFixed(this.velocity.vecY, 12);
                this.velocity.vecY += GameCanvas.toFixed(123);
                this.velocity.vecX = GameCanvas.mulFixed(-this.position.vecX, 21);
                this.velocity.vecX = this.velocity.vecX * 68;
                this.velocity.vecX += GameCanvas.toFixed(64);
                this.velocity.vecX = GameCanvas.toFixed(128) - this.velocity.vecX;
                return;
            }
            case 3: {
                this.velocity.vecX = -this.position.vecY * 119;
                this.velocity.vecX = GameCanvas.mulFixed(this.velocity.vecX, 12);
                this.velocity.vecX += GameCanvas.toFixed(123);
                this.velocity.vecY = GameCanvas.mulFixed(-this.position.vecX, 21);
                this.velocity.vecY = this.velocity.vecY * 68;
                this.velocity.vecY += GameCanvas.toFixed(64);
                return;
            }
            default: {
                return;
            }
        }
    }
}
