package animator;

import motion.FrameAnimation;

/**
 * Fades a window's alpha from one value to another in even steps.
 */
public class AlphaAnimation extends FrameAnimation
{
	private final float from;

	private final float to;

	private int stepCount;

	private int stepIndex;

	public AlphaAnimation(float from, float to, long duration)
	{
		super(duration, 30);
		this.from = from;
		this.to = to;
	}

	public void start()
	{
		stepCount = (int) (getDuration() / getFrameDelay()) + 1;
		stepIndex = 0;
	}

	@Override
	public boolean isFinished()
	{
		return stepIndex >= stepCount;
	}

	/**
	 * The last step lands exactly on the end value.
	 */
	public float nextAlpha()
	{
		stepIndex++;
		if (stepIndex >= stepCount)
		{
			return to;
		}
		return from + (to - from) * stepIndex / stepCount;
	}
}
