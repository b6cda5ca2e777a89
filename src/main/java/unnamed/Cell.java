/*
 * Plain mutable record for one cell. It holds a rectangle (x, y, width, height), two characters, a
 * code, an enabled flag and a flags word, all set by the constructor.
 */
package unnamed;

public final class Cell {
    public int x;
    public int y;
    public int width;
    public int height;
    public char keyChar;
    public char altChar;
    public int code;
    public boolean enabled;
    public int flags;
    
    public Cell(final int x, final int y, final int width, final int height,
            final char keyChar, final char altChar, final int code,
            final boolean enabled, final int flags) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.keyChar = keyChar;
        this.altChar = altChar;
        this.code = code;
        this.enabled = enabled;
        this.flags = flags;
    }
}
