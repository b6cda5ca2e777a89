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

  /**
   * The factor is fixed point, so 4096 leaves the vector unchanged and 2048 halves it.
   */
  public final void scale(int factor) {
    this.vecX = Engine.fixedMul(this.vecX, factor);
    this.vecY = Engine.fixedMul(this.vecY, factor);
  }

  public final int length() {
    // Length squared is summed in fixed point, so large components can overflow int before the
    // square root.
    int lenSq = Engine.fixedMul(this.vecX, this.vecX) + Engine.fixedMul(this.vecY, this.vecY);
    return Engine.fixedSqrt(lenSq);
  }

  public final void negate() {
    this.vecX = -this.vecX;
    this.vecY = -this.vecY;
  }

  public final void normalize() {
    int lenSq = Engine.fixedMul(this.vecX, this.vecX) + Engine.fixedMul(this.vecY, this.vecY);
    // 4096 is 1.0 in fixed point, so this is the inverse length
    int inv = Engine.fixedDiv(4096, Engine.fixedSqrt(lenSq));
    this.vecX = Engine.fixedScale(this.vecX, inv);
    this.vecY = Engine.fixedScale(this.vecY, inv);
  }
}
