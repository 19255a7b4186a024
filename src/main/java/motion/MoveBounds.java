/*
 * Holds a move's start and end points, fixed once built; each delta is end minus start, so a move
 * from x 100 to x 40 gives a delta of -60.
 */
package motion;

/**
 * Where a move starts and ends, in window coordinates.
 */
public class MoveBounds
{
	private final int startX;

	private final int startY;

	private final int endX;

	private final int endY;

	public MoveBounds(int startX, int startY, int endX, int endY)
	{
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public int getStartX()
	{
		return startX;
	}

	public int getStartY()
	{
		return startY;
	}

	public int getEndX()
	{
		return endX;
	}

	public int getEndY()
	{
		return endY;
	}

	public int getDeltaX()
	{
		return endX - startX;
	}

	public int getDeltaY()
	{
		return endY - startY;
	}
}
