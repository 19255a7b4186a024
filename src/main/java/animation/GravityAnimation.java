/*
 * Moves a point along one axis, adding a growing speed each frame and clamping it at the end of
 * the bounds. The constructor turns the gravity constant and the from/to values into a MoveRange,
 * which it hands to PointAnimation. start then builds the bounds and sets the moving coordinate
 * from them. Each nextPoint call advances that coordinate, stops it at the bounds' end and flags
 * the animation finished when it gets there. start must run before nextPoint, because bounds stays
 * null until then.
 */
package animation;

import android.graphics.Point;
import android.view.Gravity;

import motion.MoveRange;

public class GravityAnimation extends PointAnimation
{
	private boolean finished = false;

	private int position;

	private int gravity;

	private float speed;
	
	public GravityAnimation(int gravity, int from, int to)
	{
		// Starts with no speed, so the first frame moves by exactly 10.
		this(gravity, from, to, 0);
	}
	
	public GravityAnimation(int gravity, int from, int to, float startSpeed)
	{
		// createBounds is static because it runs inside the super call, before this object exists.
		// An unsupported gravity therefore throws at construction. Duration 1000 and frame rate 30
		// are fixed for this animation.
		super(createBounds(gravity, from, to), 1000, 30);
		this.gravity = gravity;
		speed = startSpeed;

	}

	/**
	 * Only the exact constants LEFT, RIGHT, TOP and BOTTOM are accepted. A combined value such as
	 * LEFT | TOP matches no case and throws.
	 */
	private static MoveRange createBounds(int gravity, int from, int to)
	{
		int fromX = 0, fromY = 0, toX = 0, toY = 0;
		switch (gravity)
		{
			case Gravity.LEFT:
				fromX = from;
				fromY = 0;
				toX = to;
				toY = to;
				break;
			case Gravity.RIGHT:
				fromX = from;
				fromY = Integer.MAX_VALUE - 1;
				toX = to;
				toY = to;
				break;
			case Gravity.TOP:
				fromX = from;
				fromY = from;
				toX = to;
				toY = 0;
				break;
			case Gravity.BOTTOM:
				fromX = from;
				fromY = from;
				toX = to;
				toY = Integer.MAX_VALUE - 1;
				break;
			default:
				throw new IllegalArgumentException("Not a valid gravity : "
					+ gravity);
		}
		return new MoveRange(fromX, fromY, toX, toY);
	}

	@Override
	public boolean isFinished()
	{
		return finished;
	}

	@Override
	public Point nextPoint()
	{
		// Reset on every call, so isFinished only reports whether the latest step reached the end.
		finished = false;
		// accelerate up to a maximum speed
		speed += 10;
		// Speed grows by 10 per call up to 300. From a start speed of 0 it reaches the cap on the
		// 30th call and stays there.
		if (speed > 300)
		{
			speed = 300;
		}
		Point pos = null;
		switch (gravity)
		{
			case Gravity.LEFT:
				// The compound assignment narrows the float result back to int, which drops any
				// fraction.
				position -= speed;
				if (position < bounds.getEndX())
				{
					position = bounds.getEndX();
					finished = true;
				}
				pos = new Point(position, bounds.getStartY());
				break;
			case Gravity.RIGHT:
				position += speed;
				if (position > bounds.getEndX())
				{
					position = bounds.getEndX();
					finished = true;
				}
				pos = new Point(position, bounds.getStartY());
				break;
			case Gravity.TOP:
				position -= speed;
				if (position < bounds.getEndY())
				{
					position = bounds.getEndY();
					finished = true;
				}
				pos = new Point(bounds.getStartX(), position);
				break;
			case Gravity.BOTTOM:
				position += speed;
				if (position > bounds.getEndY())
				{
					position = bounds.getEndY();
					finished = true;
				}
				pos = new Point(bounds.getStartX(), position);
				break;
			default:
				throw new IllegalArgumentException("Not a valid gravity : "
					+ gravity);
		}
		return pos;
	}

	@Override
	public void start(int fromX, int fromY, int toX, int toY)
	{
		super.start(fromX, fromY, toX, toY);
		switch (gravity)
		{
			case Gravity.LEFT:
			case Gravity.RIGHT:
				// Horizontal gravities move the x coordinate and vertical ones move y, each
				// starting from the freshly built bounds.
				position = bounds.getStartX();
				break;

			case Gravity.TOP:
			case Gravity.BOTTOM:
				position = bounds.getStartY();
				break;
			default:
				throw new IllegalArgumentException("Not a valid gravity : "
					+ gravity);
		}
	}
}
