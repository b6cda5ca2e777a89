/*
 * Holds a value, a y, a last x and a sign; step overwrites value with an entry of the shared
 * table, negated when sign is 0.
 */
package unnamed;

public final class Motion
{
	public static final int shift = GameCanvas.toFixed(3);
	public int value;
	public int y;
	public int lastX;
	public int sign;
	public static int[] table = new int[6];

	/**
	 * Entries shrink from index 0 down to 0 at index 5, the only one without shift.
	 */
	static
	{
		table[0] = 393216 + shift;
		table[1] = 314572 + shift;
		table[2] = 235929 + shift;
		table[3] = 157286 + shift;
		table[4] = 78643 + shift;
		table[5] = 0;
	}

	public final void set(int pos, int lineY, int x, int s)
	{
		value = pos;
		y = lineY;
		lastX = x;
		sign = s;
	}

	public final void step(int tableIndex)
	{
		if (sign == 0)
			value = -table[tableIndex];
		else
			value = table[tableIndex];
	}
}
