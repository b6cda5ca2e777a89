package unnamed;

/**
 * Pairs a table position with the screen position derived from it.
 */
public final class Motion2 {
    public Vec2 position;
    public Vec2 screen;
    public Motion motion = new Motion();
    
    public Motion2() {
        this.position = new Vec2();
        this.screen = new Vec2();
    }
    
    public final void copyFrom(final Motion2 pmotion) {
        this.position.set(pmotion.position);
        this.screen.set(pmotion.screen);
    }
    
    public final void setPosition(final int n, final int n2) {
        this.position.vecX = n;
        this.position.vecY = n2;
    }
    
    /**
     * Mode 0 maps position to screen position in fixed point. Mode 3 produces the same terms with
     * the axes swapped and without the final 128 − x mirror. Any other mode leaves screen unchanged.
     */
    public final void updateScreen(final int n) {
        switch (n) {
            case 0: {
                this.screen.vecY = -this.position.vecY * 119;
                this.screen.vecY = GameCanvas.mulFixed(this.screen.vecY, 12);
                this.screen.vecY += GameCanvas.toFixed(123);
                this.screen.vecX = GameCanvas.mulFixed(-this.position.vecX, 21);
                this.screen.vecX = this.screen.vecX * 68;
                this.screen.vecX += GameCanvas.toFixed(64);
                this.screen.vecX = GameCanvas.toFixed(128) - this.screen.vecX;
                return;
            }
            case 3: {
                this.screen.vecX = -this.position.vecY * 119;
                this.screen.vecX = GameCanvas.mulFixed(this.screen.vecX, 12);
                this.screen.vecX += GameCanvas.toFixed(123);
                this.screen.vecY = GameCanvas.mulFixed(-this.position.vecX, 21);
                this.screen.vecY = this.screen.vecY * 68;
                this.screen.vecY += GameCanvas.toFixed(64);
                return;
            }
            default: {
                return;
            }
        }
    }
}
