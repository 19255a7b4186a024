package motion;

/**
 * A move from one point to another; the arguments are from x, to x, from y, to y. A point may lie
 * past the area the window can take (Integer.MAX_VALUE - 1 means "as far as it goes"):
 * createBounds keeps it inside the area it is given.
 */
public class MoveRange
{
	private final int fromX;

	private final int toX;

	private final int fromY;

	private final int toY;

	public MoveRange(int fromX, int toX, int fromY, int toY)
	{
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	/**
	 * The bounds of this move inside the area from (minX, minY) to (maxX, maxY).
	 */
	public MoveBounds createBounds(int minX, int minY, int maxX, int maxY)
	{
		return new MoveBounds(
			clamp(fromX, minX, maxX),
			clamp(fromY, minY, maxY),
			clamp(toX, minX, maxX),
			clamp(toY, minY, maxY));
	}

	private static int clamp(int value, int min, int max)
	{
		return Math.max(min, Math.min(max, value));
	}
}
