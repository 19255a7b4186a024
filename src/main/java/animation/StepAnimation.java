/*
 * Moves a point in equal straight-line steps from the start of the bounds to their end, one step
 * per nextPoint call, with the step count derived from duration and frame rate.
 */
package animation;

import android.graphics.Point;

import motion.MoveRange;

public class StepAnimation extends PointAnimation
{
	private int stepCount;

	private float stepY;

	private float stepX;

	protected int stepIndex;

	public StepAnimation(MoveRange boundsFactory, long duration)
	{
		super(boundsFactory, duration);
	}

	@Override
	public boolean isFinished()
	{
		return stepIndex >= stepCount;
	}

	@Override
	public Point nextPoint()
	{
		// Calling again after the last step throws instead of repeating the end point.
		if (stepIndex >= stepCount)
		{
			throw new IllegalArgumentException("Animation finished");
		}
		Point pos;
		if (stepIndex < stepCount - 1)
		{
			pos = new Point((int) currentX, (int) currentY);
			currentX += stepX;
			currentY += stepY;
		}
		else
		{
			// the last step lands exactly on the end point
			pos = new Point(bounds.getEndX(), bounds.getEndY());
			currentX = bounds.getEndX();
			currentY = bounds.getEndY();
		}
		stepIndex++;
		return pos;
	}

	@Override
	public void start(int fromX, int fromY, int toX, int toY)
	{
		// The step count is set before super.start and the per-step deltas after it, since the
		// deltas need the new bounds. Example: duration 1000 and frame rate 30 give 1000/30 = 33,
		// plus 1 = 34 steps, each moving deltaX/34.
		stepCount = (int)(getDuration() / getFrameRate()) + 1;
		stepIndex = 0;
		super.start(fromX, fromY, toX, toY);
		stepX = bounds.getDeltaX() / (float)stepCount;
		stepY = bounds.getDeltaY() / (float)stepCount;
	}
}
