package unnamed;

/**
 * Up to four straight segments of a traced path: each starts at xs/ys and ends at cx/cy.
 */
public final class PathBuffer
{
	public int count;
	public int[] xs = new int[4];
	public int[] ys = new int[4];
	public int[] cx = new int[4];
	public int[] cy = new int[4];
}
