/*
 * Plain holder of a title, lines, characters, a delimiter and integers.
 */
package unnamed;

public final class TextData
{
	public String title;
	public String[] lines;
	public char[] chars;
	public char delimiter;
	public int[] values;
}
