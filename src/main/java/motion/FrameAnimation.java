package motion;

/**
 * An animation played frame by frame: getFrameRate frames a second for about getDuration
 * milliseconds. Subclasses say when they are done.
 */
public abstract class FrameAnimation
{
	private final long duration;

	private final int frameRate;

	public FrameAnimation(long duration, int frameRate)
	{
		this.duration = duration;
		this.frameRate = frameRate;
	}

	public long getDuration()
	{
		return duration;
	}

	public int getFrameRate()
	{
		return frameRate;
	}

	/**
	 * Milliseconds between two frames: 33 at 30 frames a second.
	 */
	public long getFrameDelay()
	{
		return 1000 / frameRate;
	}

	public abstract boolean isFinished();
}
