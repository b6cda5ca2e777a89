/*
 * Holds four Motion2 cells, all created up front, and positions them from a layout table.
 */
package unnamed;

public final class CellGrid
{
	public Motion2[] cells;

	public CellGrid()
	{
		cells = new Motion2[4];
		for (int i = 0; i < 4; ++i)
			cells[i] = new Motion2();
	}

	public final void applyLayout(int[][] layout)
	{
		// Reads columns 0 and 2 of each of the first four rows.
		for (int i = 0; i < 4; ++i)
			cells[i].setPosition(layout[i][0], layout[i][2]);
	}
}
