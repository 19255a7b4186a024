/*
 * Widget logic for a single in/out button. Each tap feeds a normal-interval event, stamped with
 * the rounded current time, into the store. Once the store reports the interval finished, the
 * interval is registered and cleared. Update broadcasts drop an interval started more than 24
 * whole hours ago. After each handled action the widget is redrawn, and applyState shows the
 * button label and the start and end times from the stored state.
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

public abstract class PeriodWidget extends BaseWidget {

    /**
     * Only the in/out button is wired; tapping it sends ACTION_BTN_PERIOD_PRESSED back to the
     * provider.
     */
    @Override
    public Pair[] getClickActions() {
        Pair[] actions = {
                new Pair(R.id.widget_period_in_btn, BaseWidget.ACTION_BTN_PERIOD_PRESSED),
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
     * The base hook called first does nothing. A null action makes the string switch throw
     * NullPointerException, which reaches onReceive's catch, so no redraw happens. Any other
     * unmatched action leads straight to the redraw.
     */
    @Override
    public void onAction(String action, Context context) {
        super.onAction(action, context);
        IntervalStore store = getStore(context);

        try {
            switch (action) {
                case ACTION_BTN_PERIOD_PRESSED: {
                    TimeStateMachine.Event event = new TimeStateMachine.Event(
                            TimeStateMachine.Event.EventType.NORMAL_INTERVAL,
                            BaseWidget.defaultStartTime(context)
                    );
                    store.updateInterval(event);
                    // Registration reads the stored interval, so it has to run before the interval
                    // is cleared. If registerWorkingInterval throws IllegalStateException, the
                    // exception leaves this method, and both the clear and the redraw are skipped.
                    if(store.isFinished()) {
                        registerWorkingInterval(context);
                        store.clearInterval();
                    }
                    break;
                }
                case android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE: {
                    // discard an interval that was started more than a day ago
                    DateTime normalStart = store.getNormalStart();
                    if(normalStart != null) {
                        // Hours.hoursBetween counts whole hours. From 08:00 yesterday to 09:00
                        // today gives 25, so the interval is cleared, while a span of 24 h 59 min
                        // gives 24 and the interval is kept.
                        int hourDiff = org.joda.time.Hours.hoursBetween(normalStart, DateTime.now()).getHours();
                        if(hourDiff > 24)
                            store.clearInterval();
                    }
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
    public void applyState(
            RemoteViews remoteViews,
            TimeStateMachine.Transition.Visibility state,
            DateTime startTime,
            DateTime endTime,
            Context context
        )
    {
        // The button shows s_IN in the start state and s_OUT in the end state; INVISIBLE rather
        // than GONE keeps its space in the layout.
        switch (state) {
            case STATE_INVISIBLE: {
                remoteViews.setViewVisibility(R.id.widget_period_in_btn, View.INVISIBLE);
                break;
            }
            case STATE_VISIBLE_START: {
                remoteViews.setViewVisibility(R.id.widget_period_in_btn, View.VISIBLE);
                remoteViews.setTextViewText(
                        R.id.widget_period_in_btn,
                        context.getString(R.string.s_IN)
                );
                break;
            }
            case STATE_VISIBLE_END: {
                remoteViews.setViewVisibility(R.id.widget_period_in_btn, View.VISIBLE);
                remoteViews.setTextViewText(
                        R.id.widget_period_in_btn,
                        context.getString(R.string.s_OUT)
                );
                break;
            }
        }


        // A time and its tag are shown only when that time is non-null; a null start or end hides
        // both its tag and its time.
        if(startTime != null) {
            remoteViews.setViewVisibility(R.id.widget_period_in_tag, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_in_tag,
                    context.getString(R.string.s_IN)
            );

            remoteViews.setViewVisibility(R.id.widget_period_in_time, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_in_time,
                    startTime.toString(getTimeFormatter())
            );
        }
        else {
            remoteViews.setViewVisibility(R.id.widget_period_in_tag, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.widget_period_in_time, View.INVISIBLE);
        }

        if(endTime != null) {

            remoteViews.setViewVisibility(R.id.widget_period_out_tag, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_out_tag,
                    context.getString(R.string.s_OUT)
            );

            remoteViews.setViewVisibility(R.id.widget_period_out_time, View.VISIBLE);
            remoteViews.setTextViewText(
                    R.id.widget_period_out_time,
                    endTime.toString(getTimeFormatter())
            );
        }
        else {
            remoteViews.setViewVisibility(R.id.widget_period_out_tag, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.widget_period_out_time, View.INVISIBLE);
        }
    }
}
