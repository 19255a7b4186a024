/*
 * Runs a floating bubble service: a collapsed badge with a status text and, after a tap, a
 * recorder panel added as a separate overlay window. The badge view comes from createBubbleView.
 * startBubble, run from onCreate, inflates the panel, creates its overlay layout params and
 * listeners, and subscribes to the panel's recorder events. isShowing tracks whether the panel
 * window is attached, and setExpanded keeps the badge position, drag and click state and the panel
 * window in step. Static helpers post and cancel an ongoing notification whose buttons broadcast
 * stop or show-bubble commands to FloatingRecorderBadgeController.
 */
package solrilix.bsg.workinghours4b.gui.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.preferences2.BubbleManager;

import app.util2.PendingIntentFlags;

import bubble.BubbleService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerPreference;
import solrilix.bsg.workinghours4b.gui.views.recorders.RecorderEvent;
import solrilix.bsg.workinghours4b.gui.views.recorders.WorkingIntervalRecorderView;
import solrilix.bsg.workinghours4b.notifications.FloatingRecorderBadgeController;

public class BadgeBubble extends BubbleService
{
    /**
     * One object reused for every addView and updateViewLayout of the panel; x and y are
     * overwritten from calculateBubblePosition each time.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only while the panel window is attached; toggleBubbleView sets it after addView or
     * removeView succeeds, and onDestroy reads it to detach the panel.
     */
    private boolean isShowing = false;
    /**
     * Badge position saved when expanding and restored by animateTo when collapsing.
     */
    private int lastX2;
    private int lastY2;

    /**
     * The recorder panel that toggleBubbleView adds and removes as its own window.
     */
    private View bubbleView2;
    private ImageView bubbleIcon;
    private TextView timerText;
    private WorkingIntervalRecorderView recorderView;

    private void setupListeners()
    {
        bubbleView2.addOnLayoutChangeListener(this::onBubbleLayoutChanged);
        bubbleView2.setOnTouchListener(this::onBubbleTouch);
    }

    /**
     * Centres the panel horizontally and places its top edge below the given height plus a 10 dp
     * margin. Example: screen width 1080, panel width 600, bubbleHeight 150 and dpToPx(10)
     * returning 30 give x = 540 − 300 = 240 and y = 180. Before the panel has been laid out its
     * width is 0, so the first placement is off-centre until the layout listener recomputes it.
     */
    private Point calculateBubblePosition(int bubbleHeight)
    {
        DisplayMetrics metrics = getMetrics2();
        int margin = getSizer().dpToPx(10);
        int bubbleX = (metrics.widthPixels / 2) - (bubbleView2.getWidth() / 2);
        int bubbleY = bubbleHeight + margin;
        return new Point(bubbleX, bubbleY);
    }

    private WindowManager.LayoutParams createLayoutParams()
    {
        // Not focusable, so input stays with whatever is underneath. FLAG_WATCH_OUTSIDE_TOUCH
        // delivers ACTION_OUTSIDE to onBubbleTouch; top-left gravity makes x and y offsets from
        // the top-left corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                BubbleService.getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    private void bindViews(View inflatedView)
    {
        this.bubbleIcon = inflatedView.findViewById(R.id.bubble_recording_icon);
        this.timerText = inflatedView.findViewById(R.id.bubble_recording_text);
    }

    private void bindRecorderView(View inflatedView)
    {
        this.recorderView = inflatedView.findViewById(R.id.bubble_recorder_view);
    }

    public static WorkingEventPickerPreference createPickerPreference(Context context)
    {
        return new WorkingEventPickerPreference("TAG_WORKING_EVENT_REGISTER_ACTIVITY", context);
    }

    private View inflateBubbleView()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.bubble_virtual, null);
    }

    /**
     * Re-centres the panel whenever its size changes; failures are recorded instead of crashing
     * the service.
     */
    private void onBubbleLayoutChanged(
            View view,
            int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        try {
            updateBubblePosition();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private boolean onBubbleTouch(View view, MotionEvent motionEvent)
    {
        // Clicks stay disabled until showBubbleDelayed runs 500 ms after the collapse; returning
        // false leaves the touch unconsumed.
        if (isShowing && motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
            setClickEnabled(false);
            setExpanded(false);
        }

        return false;
    }

    private void showBubbleDelayed()
    {
        setClickEnabled(true);
    }

    /**
     * Refreshes the status text without a relayout, and collapses the panel once the recorder
     * reports a finished event.
     */
    private void onRecorderEvent(RecorderEvent recorderEvent)
    {
        updateStatusText(false);
        if (recorderEvent.isFinished()) {
            this.setExpanded(false);
        }
    }

    /**
     * Expanding requires the panel to be detached and collapsing requires it to be attached,
     * otherwise WindowManager throws; such exceptions are caught in setExpanded. If addView or
     * removeView throws, isShowing is left unchanged.
     */
    private void toggleBubbleView(boolean expand)
    {
        ViewManager bubbleWindowManager = getWindowManagerOf();

        if (expand) {
            View bubble = bubbleView2;
            int bubbleHeight = getBubbleViewOf().getHeight();
            Point point = calculateBubblePosition(bubbleHeight);
            layoutParams.x = point.x;
            layoutParams.y = point.y;
            bubbleWindowManager.addView(bubble, layoutParams);
        }
        else {
            bubbleWindowManager.removeView(bubbleView2);
        }

        isShowing = expand;
    }

    private void setExpanded(boolean expand)
    {
        try {
            if (expand) {
                timerText.setVisibility(View.GONE);
                updateBubbleLayout();
                // The badge position is saved before animateTo moves it, so collapsing can bring
                // it back.
                this.lastX2 = getLastX();
                this.lastY2 = getLastY();
                animateTo(Integer.MAX_VALUE - 1, 0);
                setDragEnabled(false);
            }
            else {
                timerText.setVisibility(View.VISIBLE);
                updateBubbleLayout();
                animateTo(lastX2, lastY2);
                // Re-enables clicks after the delay that onBubbleTouch relies on.
                timerText.postDelayed(this::showBubbleDelayed, 500);
            }
            // The panel window is toggled after the badge has moved, so expanding places the panel
            // using the badge's height at that point.
            toggleBubbleView(expand);
            setDragEnabled(!expand);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected View createBubbleView()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(2131492902, null);
        bindInflatedViews(inflatedView);
        return inflatedView;
    }

    private void bindInflatedViews(View inflatedView)
    {
        bindViews(inflatedView);
    }

    @Override
    public void onBubbleClicked(View v)
    {
        // Toggles: a click while the panel is shown collapses it, otherwise it expands.
        final boolean setExpandedTo = !this.isShowing;
        setExpanded(setExpandedTo);
    }

    @Override
    protected void showClose()
    {
        // The status text is hidden while the close target is shown and made visible again in
        // hideClose.
        super.showClose();
        timerText.setVisibility(View.GONE);
    }

    @Override
    protected void hideClose()
    {
        super.hideClose();
        timerText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDroppedInClose(View closeView)
    {
        // Marks the bubble inactive before the base class handles the drop.
        BubbleManager.setBubbleActive(this, false);
        super.onDroppedInClose(closeView);
    }

    @Override
    protected void setBubbleTint(View bubble, ColorFilter filter)
    {
        // The tint is applied to both the icon image and its background drawable.
        bubbleIcon.setColorFilter(filter);
        bubbleIcon.getBackground().setColorFilter(filter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try {
            updateBubblePosition();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * bubbleView2 must be set before setupListeners registers on it, and recorderView bound before
     * updateStatusText reads its automaton. updateStatusText also writes timerText, which only
     * createBubbleView binds. Any failure stops the service.
     */
    private void startBubble()
    {
        try {
            View inflatedView = inflateBubbleView();
            bubbleView2 = inflatedView;
            bindRecorderView(inflatedView);
            layoutParams = createLayoutParams();
            setupListeners();
            updateStatusText(false);

            recorderView.addOnRecorderEventListener(this::onRecorderEvent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    protected WindowManager.LayoutParams createBubbleLayoutParams()
    {
        // Width and height are wrap content, so the badge window sizes to its content.
        WindowManager.LayoutParams params = super.createBubbleLayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        startBubble();
    }

    @Override
    public void onDestroy()
    {
        // Detaches the panel window before base teardown so no view stays attached to the window
        // manager.
        if (isShowing) {
            getWindowManagerOf().removeView(bubbleView2);
            isShowing = false;
        }
        super.onDestroy();
    }

    /**
     * Posts an ongoing notification with two buttons that broadcast to the same receiver and
     * action, told apart by the TAG_COMMAND extra. Request codes 0 and 1 keep the two
     * PendingIntents separate; Intent matching ignores extras, so with a shared code
     * FLAG_UPDATE_CURRENT would overwrite one button's extras with the other's.
     */
    public static void showNotification(Context context)
    {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_recorder_layout);

        Intent stopRecordingIntent = new Intent(context, FloatingRecorderBadgeController.class);
        stopRecordingIntent.setAction("floatingRecorderBadgeController");
        stopRecordingIntent.putExtra("TAG_COMMAND", "ACTION_STOP");
        int flags = PendingIntentFlags.INSTANCE.buildFlags(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, false);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 0, stopRecordingIntent, flags);
        view.setOnClickPendingIntent(R.id.fr_remove_badge_button, stopPendingIntent);

        Intent showBubbleIntent = new Intent(context, FloatingRecorderBadgeController.class);
        showBubbleIntent.setAction("floatingRecorderBadgeController");
        showBubbleIntent.putExtra("TAG_COMMAND", "ACTION_START_FROM_NOTIFICATION");
        showBubbleIntent.putExtra("ARG_PRESET_BUBBLE_X", Integer.MIN_VALUE);
        showBubbleIntent.putExtra("ARG_PRESET_BUBBLE_Y", Integer.MIN_VALUE);
        flags = PendingIntentFlags.INSTANCE.buildFlags(PendingIntent.FLAG_UPDATE_CURRENT, true);
        PendingIntent showBubblePendingIntent = PendingIntent.getBroadcast(context, 1, showBubbleIntent, flags);
        view.setOnClickPendingIntent(R.id.fr_context_bubble_button, showBubblePendingIntent);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "default_badge_bubble");

        b.setSmallIcon(R.drawable.ic_app_logo_foreground);
        b.setOngoing(true);
        b.setContent(view);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String id = "default_badge_bubble";
        b.setChannelId(id);

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(id, context.getString(R.string.preference_app_interface_bubble_title), importance);
        // A null sound makes the channel silent; creating a channel with an existing id does not
        // add a second channel.
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);

        // The tag and id must match those in cancelNotification, or the notification cannot be
        // removed.
        notificationManager.notify("TAG_FOREGROUND_NOTIFICATION_RECORDER", 5342, b.build());
    }

    public static void cancelNotification(Context context)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("TAG_FOREGROUND_NOTIFICATION_RECORDER", 5342);
        BubbleManager.setBubbleActive(context, false);
    }

    private void updateBubblePosition()
    {
        // A null window token means the panel is not attached (collapsed), and updateViewLayout
        // would throw for a detached view.
        IBinder windowToken = bubbleView2.getWindowToken();
        if (windowToken == null) {
            return;
        }

        View bubbleView = getBubbleViewOf();
        int bubbleHeight = bubbleView.getHeight();

        Point point = calculateBubblePosition(bubbleHeight);
        layoutParams.x = point.x;
        layoutParams.y = point.y;

        ViewManager windowManager = getWindowManagerOf();
        windowManager.updateViewLayout(bubbleView2, layoutParams);
    }

    private void updateStatusText(boolean updateBubbleLayout)
    {
        // State indexes 0 to 5 each pick a string resource; any other index gives empty text.
        final int state = recorderView.getWorkingIntervalAutomaton().getStateIndex();

        String bubbleText;

        switch (state) {
            case 0:
                bubbleText = getString(2131886960);
                break;
            case 1:
                bubbleText = getString(2131887291);
                break;
            case 2:
                bubbleText = getString(2131886361);
                break;
            case 3:
                bubbleText = getString(2131887290);
                break;
            case 4:
                bubbleText = getString(2131886380);
                break;
            case 5:
                bubbleText = getString(2131886429);
                break;
            default:
                bubbleText = "";
        }

        this.timerText.setText(bubbleText);
        // Relayout only on request; every caller shown passes false.
        if (updateBubbleLayout) {
            updateBubbleLayout();
        }
    }
}
