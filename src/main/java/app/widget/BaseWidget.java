/*
 * Shared base for home-screen widget providers that track a working interval through a
 * TimeStateMachine, persisted in an IntervalStore keyed by getPrefix(). Each broadcast arrives on
 * a context wrapped with the saved locale and is handed to onAction, where subclasses feed events
 * into the store. refreshWidget reloads the stored state machine, and applyAutomaton passes each
 * of its four transition visibilities and times to the apply*State hooks. pushUpdate then binds
 * the click intents from getClickActions and sends the views to every instance of the provider
 * class. registerWorkingInterval hands a finished interval to the main activity.
 */
package app.widget;

import app.calendar.DateFormatters;
import app.calendar.DateTimeRounding;
import theme.ContextThemer;
import app.helpers.LocaleUtils;
import app.interval2.TimeStateMachine;
import app.intervals.prefs.IntervalStore;
import app.intervals.prefs.RegistrableIntervalStore;
import app.payment.PayRates;
import app.preferences2.AppPreferences;
import app.preferences2.BubbleManager;
import app.util2.PendingIntentFlags;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.widget.RemoteViews;

import solrilix.bsg.workinghours4b.gui.activities.MainActivity;
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;

public abstract class BaseWidget extends AppWidgetProvider {

    /**
     * Action strings placed on the click intents; subclasses match them in onAction to tell which
     * button was tapped.
     */
    public static final String ACTION_BTN_PERIOD_PRESSED = "ACTION_BTN_PERIOD_PRESSED";
    public static final String ACTION_BTN_PAUSE_PRESSED = "ACTION_BTN_PAUSE_PRESSED";

    /**
     * Wraps the context with ContextThemer using the locale saved in settings, so strings resolved
     * later through getString follow that locale. onEnabled, onReceive and onUpdate re-wrap their
     * incoming context with it.
     */
    private Context localizedContext(Context context) {
        Locale locale = LocaleUtils.getSavedLocale(context);
        context = ContextThemer.wrap(context, locale);
        return context;
    }



    /**
     * Builds a broadcast back to this same concrete provider class that carries the given action.
     * Request code 0 is shared by every button, yet each action string yields a separate
     * PendingIntent, because intents with different actions do not match. On Android 12 and later
     * the immutable flag is set before the flags pass through PendingIntentFlags.withMutability.
     */
    private PendingIntent createPendingIntent(Context context, String action) {

        Intent intent = new Intent(context, this.getClass());
        intent.setAction(action);

        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntentFlags.instance.withMutability(flags, true)
        );
    }

    /**
     * Takes the current time and rounds its time of day using the rounding mode from
     * AppPreferences and the minute step from BubbleManager. withTime keeps the current date even
     * if rounding moves the time. This value stamps every button event.
     */
    public static DateTime defaultStartTime(Context context) {
        DateTime now = DateTime.now();
        LocalTime timeXBubbles = DateTimeRounding.round(
                now.toLocalTime(),
                AppPreferences.INSTANCE.getRoundingMode().getValue(context),
                BubbleManager.instance.getRoundingMinutes(context)
        );

        now = now.withTime(timeXBubbles);

        return now;
    }

    /**
     * Store for a completed interval waiting to be registered. Its key is the prefix plus
     * "_REGISTRABLE_INTERVAL", so it is kept apart from the in-progress store that getStore opens
     * under the bare prefix.
     */
    public static RegistrableIntervalStore registrableInterval(String dataSource, Context context) {
        return new RegistrableIntervalStore(
                dataSource + "_REGISTRABLE_INTERVAL",
                context
        );
    }

    /**
     * Asks the given receiver class to redraw by sending it the standard update action for one
     * widget id, which travels in a one-element int array.
     */
    public static void sendUpdateBroadcast(Context context, Class receiver, int widgetId) {
        Intent intent = new Intent(context, receiver);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] appWidgetIds = new int[] {widgetId};
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        context.sendBroadcast(intent);
    }

    private void bindClickIntents(RemoteViews remoteViews, Context context) {

        // Each pair maps a view id (first) to the action string (second) fired when that view is
        // tapped. A null or empty array leaves no click handlers bound.
        Pair[] pairs = getClickActions();

        if(pairs != null && pairs.length > 0) {
            for (Pair pair0 : pairs) {
                remoteViews.setOnClickPendingIntent(
                        (int) pair0.first,
                        createPendingIntent(context, (String) pair0.second)
                );
            }
        }
    }



    public abstract Pair[] getClickActions();

    /**
     * Opens the store for the in-progress interval under this widget's prefix; a new IntervalStore
     * is built on every call rather than cached.
     */
    public IntervalStore getStore(Context context)
    {
        return new IntervalStore(
                this.getPrefix(),
                context
        );
    }

    public abstract String getPrefix();


    /**
     * Lazily created time formatter shared by all the apply*State hooks; onEnabled replaces it.
     */
    private DateTimeFormatter timeFormatter = null;
    public DateTimeFormatter getTimeFormatter() {
        if(timeFormatter == null)
            timeFormatter = DateFormatters.instance.getTimeFormatter(true);
        return timeFormatter;
    }

    public abstract RemoteViews createRemoteViews(Context context);

    public abstract int getLayoutId();

    /**
     * Hook that onReceive calls with each broadcast's action; the default does nothing.
     */
    public void onAction(String action, Context context) {
        return;
    }

    /**
     * Optional hook for the first transition event, which receives the early-entry time; the
     * default draws nothing.
     */
    public void applyStartState(RemoteViews remoteViews,
                                TimeStateMachine.Transition.Visibility state,
                                DateTime startTime,
                                Context context)
    {
        return;
    }

    /**
     * Required hook for the second transition event, which receives the normal start and end
     * times.
     */
    public abstract void applyState(RemoteViews remoteViews,
                           TimeStateMachine.Transition.Visibility state,
                           DateTime startTime,
                           DateTime endTime,
                           Context context);

    /**
     * Optional hook for the fourth transition event, which receives the overtime end time.
     */
    public void applyEndState(RemoteViews remoteViews,
                              TimeStateMachine.Transition.Visibility state,
                              DateTime endTime,
                              Context context)
    {
        return;
    }

    /**
     * Optional hook for the third transition event, which receives the pause start and end times.
     */
    public void applyPauseState(RemoteViews remoteViews,
                                TimeStateMachine.Transition.Visibility state,
                                DateTime startTime,
                                DateTime endTime,
                                Context context)
    {
        return;
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removing any widget instance clears the in-progress interval, because the store is keyed
        // by prefix and not by widget id.
        getStore(context).clearInterval();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        getStore(context).clearInterval();
        // Runs when the last instance is removed; the views are still redrawn from the now empty
        // store.
        refreshWidget(context);
    }

    @Override
    public void onEnabled(Context context) {
        context = localizedContext(context);
        super.onEnabled(context);
        // Rebuilt on enable, so a formatter cached from earlier use is not reused.
        timeFormatter = DateFormatters.instance.getTimeFormatter(true);
        // Each fresh enable starts from an empty interval and draws that state.
        getStore(context).clearInterval();
        refreshWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wrap happens before the superclass dispatch, so callbacks routed through
        // AppWidgetProvider.onReceive, such as onUpdate, also get the localized context.
        context = localizedContext(context);
        super.onReceive(context, intent);
        // Any exception from onAction is printed and swallowed so the broadcast completes; the
        // widget then stays as last drawn.
        try {
            onAction(intent.getAction(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context = localizedContext(context);
        // No redraw happens here. Update broadcasts are redrawn in onAction, which onReceive calls
        // with ACTION_APPWIDGET_UPDATE after this returns.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void applyAutomaton(RemoteViews remoteViews,
                               TimeStateMachine automaton,
                               Context context)
    {
        // The four transition events map to the hooks in a fixed order: the start event with the
        // early entry, the end event with the normal start and end, the third with the pause, and
        // the fourth with the overtime end. Any exception, from the state machine or from a hook,
        // is printed, and the update is then not pushed.
        try {
            TimeStateMachine.Transition state = automaton.getState();
            DateTime normalStart = automaton.getNormalStart();
            DateTime normalEnd = automaton.getNormalEnd();
            DateTime pauseStart = automaton.getPauseStart();
            DateTime pauseEnd = automaton.getPauseEnd();
            // Read from getEarlyEntry and passed to applyStartState as its time.
            DateTime overtimeStart = automaton.getEarlyEntry();
            DateTime overtimeEnd = automaton.getOvertimeEnd();

            applyStartState(remoteViews, state.getStartEvent(), overtimeStart, context);
            applyState(remoteViews, state.getEndEvent(), normalStart, normalEnd, context);
            applyPauseState(remoteViews, state.getThirdEvent(), pauseStart, pauseEnd, context);
            applyEndState(remoteViews, state.getFourthEvent(), overtimeEnd, context);

            pushUpdate(remoteViews, context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click intents are bound again on every push because the RemoteViews sent to the manager
     * replace the previous ones entirely, click handlers included.
     */
    protected void pushUpdate(RemoteViews remoteViews, Context context)
    {
        bindClickIntents(remoteViews, context);
        // Instruct the widget manager to update the widget
        ComponentName componentName = new ComponentName(context, this.getClass());
        // The component name targets every instance of this provider class, so all of them show
        // the same state.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
    }

    public void registerWorkingInterval(Context context)
    {
        // The loaded state machine must report ready, or IllegalStateException is thrown before
        // anything is stored. Pay rates come from the picker dialog's working interval preference.
        // The built result is saved under the registrable key, and the main activity is started
        // with an action name and, in a bundle, the same prefix that keys that saved result.
        IntervalStore store = getStore(context);
        TimeStateMachine automaton = store.loadInterval();
        if(!automaton.isReady()) {
            throw new IllegalStateException(
                    "The automaton is not ready yet"
            );
        }
        PayRates pr = PayRates.fromPreference(
                WorkingEventPickerDialog.Companion.getPreference(context).getWorkingIntervalPreference()
        );

        registrableInterval(
                getPrefix(),
                context
        ).setInterval(automaton.buildResult(pr));

        Bundle bundle = new Bundle();
        bundle.putString(
                "TAG_RegisterWorkingIntervalWidget_PREF_TAG",
                getPrefix()
        );
        MainActivity.Companion.startWithAction(context, "RegisterWorkingIntervalWidget", bundle);
    }

    /**
     * Builds fresh views and redraws them from whatever state the store loads now.
     */
    public void refreshWidget(Context context)
    {
        RemoteViews remoteViews = createRemoteViews(context);
        IntervalStore store = getStore(context);
        TimeStateMachine state = store.loadInterval();
        applyAutomaton(remoteViews, state, context);
    }
}
