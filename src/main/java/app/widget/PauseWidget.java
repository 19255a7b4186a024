/*
 * Extends the in/out widget with a break button that records pause events into the same stored
 * interval. Taps on the in/out button and update broadcasts go to the parent's handling, which
 * also redraws. A break tap instead adds a pause event stamped with the rounded current time, and
 * the redraw then happens here. applyPauseState does for the third transition event what the
 * parent does for the in/out button: it switches the break label between its two texts and shows
 * or hides the pause start and end times.
 */
package app.widget;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import app.interval2.TimeStateMachine;
import app.intervals.prefs.IntervalStore;

import solrilix.bsg.workinghours4b.R;

import org.joda.time.DateTime;

public abstract class PauseWidget extends PeriodWidget {


    /**
     * Both buttons are wired: the in/out button keeps the parent's action and the break button
     * sends ACTION_BTN_PAUSE_PRESSED.
     */
    @Override
    public Pair[] getClickActions() {
        Pair[] actions = {
                new Pair(R.id.widget_period_in_btn, BaseWidget.ACTION_BTN_PERIOD_PRESSED),
                new Pair(R.id.widget_period_break_btn, BaseWidget.ACTION_BTN_PAUSE_PRESSED),
        };

        return actions;
    }

    @Override
    public RemoteViews createRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                getLayoutId()
        );
        return remoteViews;
    }

    /**
     * The return after delegating matters, because PeriodWidget.onAction already redraws and
     * falling through would redraw a second time. Actions that match no case fall through to a
     * single redraw.
     */
    @Override
    public void onAction(String action, Context context) {
        IntervalStore store = getStore(context);

        try {
            switch (action) {
                case BaseWidget.ACTION_BTN_PERIOD_PRESSED:
                case android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                {
                    super.onAction(action, context);
                    return;
                }

                // The pause event uses the same rounded time as in/out taps. Unlike the in/out
                // tap, a pause never checks whether the interval has finished.
                case BaseWidget.ACTION_BTN_PAUSE_PRESSED: {
                    TimeStateMachine.Event event = new TimeStateMachine.Event(
                            TimeStateMachine.Event.EventType.PAUSE_INTERVAL,
                            BaseWidget.defaultStartTime(context)
                    );
                    store.updateInterval(event);
                    break;
                }
            }
        }
        catch(IllegalArgumentException illegalArgument) {
            store.clearInterval();
        }

        refreshWidget(context);
    }

    @Override
    public void applyPauseState(RemoteViews remoteViews,
                                TimeStateMachine.Transition.Visibility state,
                                DateTime startTime,
                                DateTime endTime,
                                Context context)
    {
        // The break button shows s_PAUSE_in in the start state and s_PAUSE_resume in the end
        // state; INVISIBLE keeps its space in the layout.
        switch (state) {
            case STATE_INVISIBLE: {
                remoteViews.setViewVisibility(R.id.widget_period_break_btn, View.INVISIBLE);
                break;
            }
            case STATE_VISIBLE_START: {
                remoteViews.setViewVisibility(R.id.widget_period_break_btn, View.VISIBLE);
                remoteViews.setTextViewText(
                        R.id.widget_period_break_btn,
                        context.getString(R.string.s_PAUSE_in)
                );
                break;
            }
            case STATE_VISIBLE_END: {
                remoteViews.setViewVisibility(R.id.widget_period_break_btn, View.VISIBLE);
                remoteViews.setTextViewText(
                        R.id.widget_period_break_btn,
                        context.getString(R.string.s_PAUSE_resume)
                );
                break;
            }
        }

        // The tags and times appear only for non-null pause times; a null value hides both its tag
        // and its time.
        if(startTime != null) {
            remoteViews.setViewVisibility(R.id.widget_period_pause_in_tag, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_pause_in_tag,
                    context.getString(R.string.s_PAUSE_in_tag)
            );
            remoteViews.setViewVisibility(R.id.widget_period_pause_in_time, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_pause_in_time,
                    startTime.toString(getTimeFormatter())
            );
        }
        else {
            remoteViews.setViewVisibility(R.id.widget_period_pause_in_tag, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.widget_period_pause_in_time, View.INVISIBLE);
        }

        if(endTime != null) {
            remoteViews.setViewVisibility(R.id.widget_period_pause_out_tag, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_pause_out_tag,
                    context.getString(R.string.s_PAUSE_out_tag)
            );
            remoteViews.setViewVisibility(R.id.widget_period_pause_out_time, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_pause_out_time,
                    endTime.toString(getTimeFormatter())
            );
        }
        else {
            remoteViews.setViewVisibility(R.id.widget_period_pause_out_tag, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.widget_period_pause_out_time, View.INVISIBLE);
        }
    }
}
