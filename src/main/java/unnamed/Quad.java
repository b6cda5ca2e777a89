/*
 * Plain holder for four edge values, all starting at zero.
 */
package unnamed;

public final class Quad {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
}
