/*
 * Changes its two components in place. scale, length and normalize all multiply through
 * GameCanvas.mulFixed, so the components are treated as fixed-point values where 4096 stands for
 * one.
 */
package unnamed;

/**
 * Mutable 2D vector with fixed-point integer components.
 */
public final class Vec2 {
  public int vecX;
  public int vecY;

  public Vec2() {
    this.vecX = 0;
    this.vecY = 0;
  }

  public Vec2(int x, int y) {
    this.vecX = x;
    this.vecY = y;
  }

  public Vec2(Vec2 other) {
    this.vecX = other.vecX;
    this.vecY = other.vecY;
  }

  public final void set(Vec2 other) {
    this.vecX = other.vecX;
    this.vecY = other.vecY;
  }

  public final void scale(int factor) {
    this.vecX = GameCanvas.mulFixed(this.vecX, factor);
    this.vecY = GameCanvas.mulFixed(this.vecY, factor);
  }

  /**
   * Squaring each component with mulFixed keeps the sum in the same fixed-point scale before it is
   * passed to distOf.
   */
  public final int length() {
    int lenSq = GameCanvas.mulFixed(this.vecX, this.vecX) + GameCanvas.mulFixed(this.vecY, this.vecY);
    return GameCanvas.distOf(lenSq);
  }

  public final void negate() {
    this.vecX = -this.vecX;
    this.vecY = -this.vecY;
  }

  /**
   * Repeats the squared-length sum from length, then multiplies both components by the same factor
   * so their ratio is kept.
   */
  public final void normalize() {
    int lenSq = GameCanvas.mulFixed(this.vecX, this.vecX) + GameCanvas.mulFixed(this.vecY, this.vecY);
    // 4096 is 1.0 in fixed point, so this is the inverse length
    int inv = GameCanvas.scaleBy(4096, GameCanvas.distOf(lenSq));
    this.vecX = GameCanvas.mulFixed(this.vecX, inv);
    this.vecY = GameCanvas.mulFixed(this.vecY, inv);
  }
}
