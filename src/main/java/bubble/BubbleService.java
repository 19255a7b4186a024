/*
 * Runs a floating bubble as an overlay window, plus a close target that waits below the screen
 * until a drag begins. onCreate builds both views and their layout params and adds the close view
 * at once. onStartCommand places and adds the bubble at a preset or saved position. A touch
 * listener moves the bubble with the finger, slides the close target up during a drag, and snaps
 * the bubble onto it when the finger enters its bounds. On release it reports a tap, stops the
 * service, or animates the bubble to the nearer side edge, and settled positions are kept in
 * default shared preferences.
 */
package bubble;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import animation.BoundsListener;
import animation.GravityAnimation;
import animation.PointAnimation;
import animation.StepAnimation;
import animator.AlphaAnimation;
import animator.BubbleAnimator;
import motion.MoveRange;
import util.DistanceUtils;

/**
 * Subclasses supply the bubble view, the tint hook and the click action, while window placement
 * and gesture handling stay here.
 */
public abstract class BubbleService extends Service {
    private WindowManager windowManager;
    private DisplayMetrics metrics;
    private BubbleAnimator bubbleAnimator;

    /**
     * isDragging turns true once a move fails the tap test and is reset on each ACTION_DOWN;
     * closeShown tracks whether the finger is inside the drop zone and decides on release whether
     * the bubble is dropped into close.
     */
    private boolean isDragging = false;
    private boolean closeShown = false;
    /**
     * Both switches are read on each touch event, so a change applies from the next event without
     * registering the listener again.
     */
    private boolean dragEnabled = true;
    private boolean clickEnabled = true;

    private BubbleSizer sizer;
    /**
     * computeBounds sets all three on every metrics update: dockPoint is where the close target
     * shows during a drag, hiddenPoint lies below the bottom edge, and screenBounds is the drop
     * zone around the dock.
     */
    private Point dockPoint;
    private Point hiddenPoint;
    private Rect screenBounds;

    private WindowManager.LayoutParams closeParams;
    private WindowManager.LayoutParams bubbleParams;
    private ColorFilter colorFilter;
    private Handler handler;

    private View closeView;
    private View bubbleView;

    /**
     * Guards addView, so repeated onStartCommand calls move the bubble instead of adding the same
     * view twice.
     */
    private boolean viewAdded = false;
    /**
     * Time of the last ACTION_DOWN, from which isTap measures its one-second limit.
     */
    private long lastTouchTime;

    /**
     * Bubble position set from the start position in onStartCommand, then from moveListener
     * reports; saveLastPosition persists it.
     */
    private int lastX;
    private int lastY;
    private BoundsListener moveListener;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can change the screen size, so the bounds and close target are recomputed
        // first, and then the bubble re-snaps to the side edge nearest its current centre.
        updateMetrics();

        PointAnimation animation = this.getSnapTarget();
        if (animation != null) {
            bubbleAnimator.animate(bubbleView, bubbleParams, animation, moveListener);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    /**
     * These are static, so they outlive one service instance. createBubbleLayoutParams reads them
     * during onCreate, before this start's onStartCommand sets them. The first params therefore
     * hold the previous start's values, or 0, until onStartCommand overwrites x and y.
     */
    private static int lastPresetX = 0;
    private static int lastPresetY = 0;

    @Override
    public void onDestroy() {
        try {
            // Saving comes before super.onDestroy and view removal, so lastX and lastY are stored
            // even if a later step throws.
            saveLastPosition();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

        // The bubble view is added only in onStartCommand, so removing it can throw for a service
        // that never started; the catch keeps that inside onDestroy.
        try {
            if (this.bubbleView != null) {
                windowManager.removeView(bubbleView);
            }
            if (this.closeView != null) {
                windowManager.removeView(closeView);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Loaded up front so either branch can fall back on it; with nothing saved it is (0,
            // 0).
            Point lastPosition = loadLastPosition();
            if (intent != null) {
                // Integer.MIN_VALUE in an extra means use the saved coordinate, while a missing
                // extra gives 0. For example, ARG_PRESET_BUBBLE_X set to Integer.MIN_VALUE with a
                // saved x of 300 yields 300.
                lastPresetX = intent.getIntExtra("ARG_PRESET_BUBBLE_X", 0);
                if (lastPresetX == Integer.MIN_VALUE) {
                    lastPresetX = lastPosition.x;
                }
                lastPresetY = intent.getIntExtra("ARG_PRESET_BUBBLE_Y", 0);
                if (lastPresetY == Integer.MIN_VALUE) {
                    lastPresetY = lastPosition.y;
                }
            }
            else {
                // A null intent, as when the system recreates a sticky service, uses the saved
                // position on both axes.
                lastPresetX = lastPosition.x;
                lastPresetY = lastPosition.y;
            }

            this.lastX = lastPresetX;
            this.lastY = lastPresetY;

            // Overwrites the coordinates that createBubbleLayoutParams took from the statics
            // during onCreate.
            this.bubbleParams.x = this.lastX;
            this.bubbleParams.y = this.lastY;

            if (!viewAdded) {
                this.windowManager.addView(bubbleView, bubbleParams);
                viewAdded = true;
            }

            // After placement the bubble glides to the nearer side edge, and moveListener saves
            // where it comes to rest.
            PointAnimation animation = this.getSnapTarget();
            if (animation != null) {
                bubbleAnimator.animate(bubbleView, this.bubbleParams, animation, this.moveListener);
            }

            // START_STICKY asks the system to recreate the service after it is killed, and that
            // restart arrives with a null intent. On any failure the service stops itself and opts
            // out of restarts.
            return Service.START_STICKY;
        }
        catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return Service.START_NOT_STICKY;
        }
    }

    /**
     * Picks RIGHT when the bubble's horizontal centre is at or past mid-screen, and LEFT
     * otherwise. On a 1080-pixel-wide display, a 150-pixel bubble at x = 400 has its centre at 475
     * < 540 and goes left; at x = 500 its centre is 575 and it goes right. Returns null while the
     * params or view are missing.
     */
    private PointAnimation getSnapTarget() {
        int gravity = Gravity.LEFT;
        if (this.bubbleParams == null || this.bubbleView == null || this.metrics == null) {
            new GravityAnimation(Gravity.LEFT, 0, 0);
        }

        if (this.bubbleParams != null && this.bubbleView != null) {
            if (this.bubbleParams.x + this.bubbleView.getWidth() / 2 >= this.metrics.widthPixels / 2) {
                gravity = Gravity.RIGHT;
            }

            return new GravityAnimation(gravity, this.bubbleParams.x, this.bubbleParams.y);
        }

        return null;
    }

    /**
     * MoveRange takes from-x, to-x, from-y, to-y, as in animateTo. So true slides the close target
     * up from hiddenPoint to dockPoint, and false slides it back below the screen.
     */
    private PointAnimation createMoveAnimation(boolean toClose) {
        MoveRange range = toClose ? new MoveRange(hiddenPoint.x, dockPoint.x, hiddenPoint.y, dockPoint.y) : new MoveRange(dockPoint.x, hiddenPoint.x, dockPoint.y, hiddenPoint.y);
        StepAnimation animation = new StepAnimation(range, 500);
        return animation;
    }

    /**
     * screenBounds is the dock square grown by the same margin on every side, so its centre is the
     * close target's centre; this returns the top-left corner that centres the bubble on it.
     */
    private Point getCenterPoint() {
        return new Point(screenBounds.centerX() - bubbleView.getWidth() / 2, screenBounds.centerY() - bubbleView.getHeight() / 2);
    }

    private Point loadLastPosition() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int savedX = sharedPreferences.getInt("TAG_LAST_X_FROM_BORDER", 0);
        int savedY = sharedPreferences.getInt("TAG_LAST_Y_FROM_BORDER", 0);
        return new Point(savedX, savedY);
    }

    /**
     * Order matters here. updateMetrics needs windowManager and computeBounds needs sizer, and
     * createCloseParams reads hiddenPoint, so the close view starts below the bottom edge.
     * closeParams is still null during that first updateMetrics, so the close-view update is
     * skipped. Any failure stops the service.
     */
    private void initViews() {
        try {
            sizer = new BubbleSizer(this.getResources().getDisplayMetrics().density);
            windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            updateMetrics();


            handler = new Handler(Looper.getMainLooper());
            bubbleAnimator = new BubbleAnimator(windowManager, handler);
            closeView = createDefaultBubbleView();
            closeParams = createCloseParams();

            windowManager.addView(closeView, closeParams);

            bubbleView = createBubbleView();
            bubbleParams = createBubbleLayoutParams();

            setupTouchListener(bubbleView);

            colorFilter = createColorFilter();
        }
        catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * At density 2 on a 1080 by 1920 display, size is 80 and x = 540 - 40 = 500. That puts
     * dockPoint at (500, 1740) and hiddenPoint at (500, 2200), below the screen. With a margin of
     * 100, screenBounds spans 400 to 680 across and 1640 to 1920 down.
     */
    private void computeBounds() {
        int size = sizer.dpToPx(40);
        int x = metrics.widthPixels / 2 - size / 2;
        int y = metrics.heightPixels;
        dockPoint = new Point(x, y - size - sizer.dpToPx(50));
        hiddenPoint = new Point(x, y + size + sizer.dpToPx(100));
        int margin = sizer.dpToPx(50);
        screenBounds = new Rect(dockPoint.x - margin, dockPoint.y - margin, dockPoint.x + size + margin, dockPoint.y + size + margin);
    }

    /**
     * Uses the same keys that loadLastPosition reads; apply writes asynchronously, so the call
     * stays cheap on every settle.
     */
    private void saveLastPosition() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("TAG_LAST_X_FROM_BORDER", this.lastX);
        edit.putInt("TAG_LAST_Y_FROM_BORDER", this.lastY);
        edit.apply();
    }

    /**
     * Gives a 100 ms pulse when the bubble snaps onto the close target, and does nothing on
     * devices without a vibrator.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Both limits must hold: the finger stays under 15 from its ACTION_DOWN point, and less than
     * 1000 ms have passed since then. A press held still for over a second stops counting as a
     * tap, so the next move starts a drag and the release falls through to drop or snap handling.
     */
    private boolean isTap(int x1, int x2, int y1, int y2) {
        return DistanceUtils.distance(x1, x2, y1, y2) < 15 && System.currentTimeMillis() - this.lastTouchTime < 1000L;
    }

    /**
     * true dims the bubble to half opacity over the close target, and false restores full opacity.
     * Both start from the current alpha, so a fade reversed midway does not jump.
     */
    private AlphaAnimation createAlphaAnimation(boolean toMain) {
        if (toMain) {
            return new AlphaAnimation(bubbleParams.alpha, 0.5F, 500L);
        }

        return new AlphaAnimation(bubbleParams.alpha, 1.0F, 500L);
    }

    protected abstract View createBubbleView();

    /**
     * SRC_ATOP paints the colour only over pixels the view already draws; showClose passes the
     * result to setBubbleTint.
     */
    protected ColorFilter createColorFilter() {
        int color = this.getApplicationContext().getResources().getColor(ColorResources.bubbleColor, this.getTheme());
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * A 40 dp square anchored TOP|LEFT, so x and y are absolute offsets; FLAG_LAYOUT_NO_LIMITS
     * lets it sit at hiddenPoint beyond the bottom edge.
     */
    protected WindowManager.LayoutParams createCloseParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(sizer.dpToPx(40), sizer.dpToPx(40), BubbleService.getWindowType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = hiddenPoint.x;
        params.y = hiddenPoint.y;
        return params;

    }

    /**
     * Builds the close target: the close icon over the bubble background, padded by 3 dp and
     * scaled to fit.
     */
    protected View createDefaultBubbleView() {
        ImageView view = new ImageView(this);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = sizer.dpToPx(3);
        view.setPadding(padding, padding, padding, padding);
        view.setImageResource(IconResources.closeIcon);
        view.setBackgroundResource(DrawableResources.bubbleBackground);
        return view;

    }

    protected View getBubbleViewOf() {
        return this.bubbleView;
    }

    protected DisplayMetrics getMetrics2() {
        return this.metrics;
    }

    public int getLastX() {
        return lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public BubbleSizer getSizer() {
        return sizer;
    }

    protected WindowManager getWindowManagerOf() {
        return this.windowManager;
    }

    /**
     * Animates from the bubble's current position to (x, y). When that animation's listener
     * reports onMinChanged, the bubble snaps to the nearer side edge through moveListener, which
     * records and saves the resting place.
     */
    public void animateTo(int x, int y) {
        MoveRange r = new MoveRange(bubbleParams.x, x, bubbleParams.y, y);
        PointAnimation animation = new StepAnimation(r, 500);
        bubbleAnimator.animate(bubbleView, bubbleParams, animation, new BoundsListener() {
            @Override
            public void onMaxChanged(int x, int y) {

            }

            @Override
            public void onMinChanged(int x, int y) {
                PointAnimation animation = getSnapTarget();
                if (animation != null) {
                    bubbleAnimator.animate(bubbleView, bubbleParams, animation, moveListener);
                }
            }
        });
    }

    public abstract void onBubbleClicked(View view) ;

    /**
     * Setting closeShown here makes ACTION_UP treat the release as a drop into close; hideClose
     * passes a null filter instead of colorFilter.
     */
    protected void showClose() {
        bubbleAnimator.fade(bubbleView, bubbleParams, this.createAlphaAnimation(true));
        closeShown = true;
        vibrate();
        this.setBubbleTint(bubbleView, colorFilter);
    }

    protected void hideClose() {
        bubbleAnimator.fade(bubbleView, bubbleParams, this.createAlphaAnimation(false));
        closeShown = false;
        this.setBubbleTint(bubbleView, null);
    }

    /**
     * The default drop action stops the service, so onDestroy saves the position and removes both
     * windows.
     */
    protected void onDroppedInClose(View view) {
        stopSelf();
    }

    public void setClickEnabled(boolean flag) {
        this.clickEnabled = flag;
    }

    public void setDragEnabled(boolean flag) {
        this.dragEnabled = flag;
    }

    protected abstract void setBubbleTint(View view, ColorFilter filter);

    /**
     * Lets subclasses push changes they made to the bubble's params into its window.
     */
    public void updateBubbleLayout() {
        this.windowManager.updateViewLayout(bubbleView, bubbleParams);
    }

    /**
     * Refills one reused DisplayMetrics from the default display, recomputes the dock, hidden
     * point and drop zone, and moves the close window to the new hiddenPoint.
     */
    protected void updateMetrics() {
        if (metrics == null) {
            metrics = new DisplayMetrics();
        }

        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.computeBounds();

        if (this.closeParams != null) {
            closeParams.x = hiddenPoint.x;
            closeParams.y = hiddenPoint.y;
            this.windowManager.updateViewLayout(closeView, closeParams);
        }
    }


    protected void setupTouchListener(View view) {
        // Shared by every snap-to-edge animation: the position it reports in onMinChanged becomes
        // lastX and lastY and is saved at once.
        moveListener = new BoundsListener() {
            @Override
            public void onMaxChanged(int x, int y) {

            }

            @Override
            public void onMinChanged(int x, int y) {
                lastX = x;
                lastY = y;
                saveLastPosition();
            }
        };

        try {
            view.setOnTouchListener(new View.OnTouchListener() {
                // Per-gesture state, reset on each ACTION_DOWN: the window position and raw finger
                // position at touch down, and whether the bubble is held on the close target.
                private int startX;
                private int startY;
                private float touchX;
                private float touchY;
                private boolean snappedToClose = false;

                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE: {
                            if (dragEnabled) {
                                // A drag starts on the first move that fails isTap, and only then
                                // does the close target slide up.
                                if (!isDragging && !isTap((int)touchX, (int)event.getRawX(), (int)touchY, (int)event.getRawY())) {
                                    isDragging = true;
                                    bubbleAnimator.animate(closeView, closeParams, createMoveAnimation(true), null);
                                }

                                if (isDragging) {
                                    // The test uses the raw finger position rather than the
                                    // bubble's, so the snap happens when the finger enters the
                                    // drop zone.
                                    boolean shouldClose = screenBounds.contains((int)event.getRawX(), (int)event.getRawY());
                                    if (shouldClose && !closeShown) {
                                        showClose();
                                        snappedToClose = true;
                                    }
                                    else if (!shouldClose && closeShown) {
                                        hideClose();
                                        snappedToClose = false;
                                    }
                                }

                                // While snapped, the bubble stays centred on the close target
                                // whatever the finger does. Otherwise it follows the finger's
                                // offset from touch down: a start x of 100, touch down at raw 300
                                // and a finger now at 350 give x = 150.
                                if (snappedToClose) {
                                    Point point = getCenterPoint();
                                    bubbleParams.x = point.x;
                                    bubbleParams.y = point.y;
                                }
                                else {
                                    bubbleParams.x = startX + (int)(event.getRawX() - touchX);
                                    bubbleParams.y = startY + (int)(event.getRawY() - touchY);
                                }

                                windowManager.updateViewLayout(view, bubbleParams);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_DOWN: {
                            startX = bubbleParams.x;
                            startY = bubbleParams.y;
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                            lastTouchTime = System.currentTimeMillis();
                            isDragging = false;
                            snappedToClose = false;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // A tap is checked first, then a release while the close target shows.
                            // Otherwise the bubble snaps to an edge, and the close target slides
                            // back down if a drag had started.
                            if (clickEnabled && isTap((int)touchX, (int)event.getRawX(), (int)touchY, (int)event.getRawY())) {
                                onBubbleClicked(view);
                                snappedToClose = false;
                            }
                            else if (closeShown) {
                                onDroppedInClose(view);
                            }
                            else {
                                PointAnimation target = getSnapTarget();
                                if (target != null) {
                                    bubbleAnimator.animate(view, bubbleParams, target, moveListener);
                                }

                                if (isDragging) {
                                    isDragging = false;
                                    bubbleAnimator.animate(closeView, closeParams, createMoveAnimation(false), null);
                                }
                                snappedToClose = false;
                            }
                            break;
                        }
                    }

                    return false;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A 50 dp square anchored TOP|LEFT, starting at the static preset coordinates.
     */
    protected WindowManager.LayoutParams createBubbleLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(sizer.dpToPx(50), sizer.dpToPx(50), BubbleService.getWindowType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = lastPresetX;
        params.y = lastPresetY;
        return params;
    }

    /**
     * TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission and exists from API 26
     * on.
     */
    public static int getWindowType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }
}
