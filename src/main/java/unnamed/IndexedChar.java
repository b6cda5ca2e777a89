/*
 * Pairs one character with an integer index, both set by the constructor.
 */
package unnamed;

public final class IndexedChar
{
	public int index;
	public char value;

	public IndexedChar(int index, char value)
	{
		this.index = index;
		this.value = value;
	}
}
