package animator;

import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import animation.BoundsListener;
import animation.PointAnimation;

/**
 * Plays point and alpha animations on windows added to the window manager, one frame at a time on
 * the handler. A new move of a view replaces the move it is still playing; the same for fades.
 */
public class BubbleAnimator
{
	private final WindowManager windowManager;

	private final Handler handler;

	private final Map<View, Runnable> moves = new HashMap<>();

	private final Map<View, Runnable> fades = new HashMap<>();

	public BubbleAnimator(WindowManager windowManager, Handler handler)
	{
		this.windowManager = windowManager;
		this.handler = handler;
	}

	/**
	 * Moves the window through the animation's points. A window the window manager keeps on screen
	 * (no FLAG_LAYOUT_NO_LIMITS) is kept there by the animation too. The listener, when given,
	 * hears onMaxChanged(x, y) after each frame and onMinChanged(x, y) where the move ends.
	 */
	public void animate(final View view, final WindowManager.LayoutParams params,
						final PointAnimation animation, final BoundsListener listener)
	{
		cancel(moves, view);
		if ((params.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0)
		{
			animation.start(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
		}
		else
		{
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			if (params.width <= 0 && view.getWidth() == 0)
			{
				// Not laid out yet (just added): its wrapped size is measured instead.
				view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			}
			int width = params.width > 0 ? params.width : Math.max(view.getWidth(), view.getMeasuredWidth());
			int height = params.height > 0 ? params.height : Math.max(view.getHeight(), view.getMeasuredHeight());
			animation.start(0, 0, Math.max(0, metrics.widthPixels - width), Math.max(0, metrics.heightPixels - height));
		}

		Runnable frame = new Runnable()
		{
			@Override
			public void run()
			{
				if (animation.isFinished())
				{
					moves.remove(view);
					if (listener != null)
					{
						listener.onMinChanged(params.x, params.y);
					}
					return;
				}
				Point point = animation.nextPoint();
				params.x = point.x;
				params.y = point.y;
				if (!update(view, params))
				{
					moves.remove(view);
					return;
				}
				if (listener != null)
				{
					listener.onMaxChanged(params.x, params.y);
				}
				handler.postDelayed(this, animation.getFrameDelay());
			}
		};
		moves.put(view, frame);
		handler.post(frame);
	}

	public void fade(final View view, final WindowManager.LayoutParams params, final AlphaAnimation animation)
	{
		cancel(fades, view);
		animation.start();
		Runnable frame = new Runnable()
		{
			@Override
			public void run()
			{
				if (animation.isFinished())
				{
					fades.remove(view);
					return;
				}
				params.alpha = animation.nextAlpha();
				if (!update(view, params))
				{
					fades.remove(view);
					return;
				}
				handler.postDelayed(this, animation.getFrameDelay());
			}
		};
		fades.put(view, frame);
		handler.post(frame);
	}

	private void cancel(Map<View, Runnable> running, View view)
	{
		Runnable frame = running.remove(view);
		if (frame != null)
		{
			handler.removeCallbacks(frame);
		}
	}

	/**
	 * false when the window is gone (removed, or never added), which ends the animation.
	 */
	private boolean update(View view, WindowManager.LayoutParams params)
	{
		try
		{
			windowManager.updateViewLayout(view, params);
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
