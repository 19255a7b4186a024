/*
 * Base for animations that emit one Point per frame. Each start turns the MoveRange given at
 * construction into fresh MoveBounds and puts the float cursor currentX/currentY at their start
 * point. Subclasses then advance that cursor in nextPoint.
 */
package animation;

import android.graphics.Point;

import motion.FrameAnimation;
import motion.MoveBounds;
import motion.MoveRange;

public abstract class PointAnimation extends FrameAnimation
{
	private MoveRange boundsFactory;

	protected MoveBounds bounds;

	protected float currentX;

	protected float currentY;

	public PointAnimation(MoveRange boundsFactory, long duration)
	{
		// Uses a default frame rate of 30.
		this(boundsFactory, duration, 30);
	}

	public PointAnimation(MoveRange boundsFactory, long duration, int frameRate)
	{
		super(duration, frameRate);
		this.boundsFactory = boundsFactory;
	}
	
	public void start(int fromX, int fromY, int toX, int toY)
	{
		this.bounds = boundsFactory.createBounds(fromX, fromY, toX, toY);
		this.currentX = bounds.getStartX();
		this.currentY = bounds.getStartY();
	}

	public abstract Point nextPoint();
}
