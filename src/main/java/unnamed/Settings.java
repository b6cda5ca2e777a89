/*
 * Plain holder of a flag and six integers, with no methods.
 */
package unnamed;

public final class Settings
{
	public boolean enabled;
	public int count;
	public int start;
	public int end;
	public int step;
	public int min;
	public int max;
}
