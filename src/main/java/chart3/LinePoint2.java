/*
 * Holds the three coordinates that VLineController.addPoint stores for drawing one vertical line.
 */
package chart3;

class LinePoint2 {
	
	public int y;
	public int x;
	public int z;
	private final VLineController controller;
	
	public LinePoint2(VLineController controller, int y, int x, int z)
	{
		this.controller = controller;
		this.y = y;
		this.x = x;
		this.z = z; 
	}
}
