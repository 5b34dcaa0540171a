/*
 * Immutable pair of integer grid coordinates, set once at construction.
 */
package app.expr.node;

public class GridPoint
{

	private int x;
	private int y;

	public GridPoint(int i, int j)
	{
		x = i;
		y = j;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}
}
