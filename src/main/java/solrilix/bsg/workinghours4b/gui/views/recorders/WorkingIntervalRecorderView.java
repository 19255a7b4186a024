/*
 * An abstract Android layout that records one working interval from button clicks and keeps it
 * across restarts. Each click on the early entry, normal, pause or overtime control becomes a
 * timestamped event, rounded as the preferences say, and is fed to a TimeStateMachine. The
 * machine's timestamps, state index and finished flag are then written to the default
 * SharedPreferences under keys made of a subclass prefix plus fixed suffixes. The buttons are
 * redrawn from the machine's current transition, and registered listeners receive a RecorderEvent.
 * When a normal or overtime click leaves the machine ready, checkFinish builds a priced
 * WorkingInterval, passes it to onFinish and resets the machine.
 */
package solrilix.bsg.workinghours4b.gui.views.recorders;

import app.calendar.DateFormatters;
import app.calendar.DateTimeRounding;

import app.event2.BaseEvent;

import app.interval2.TimeInterval;
import app.interval2.TimeStateMachine;
import app.interval2.TimeStateMachine.Event;
import app.interval2.TimeStateMachine.Transition;
import app.interval2.WorkingInterval;

import app.menu.options.IntervalIncludeOptions;

import app.model.Direction;

import app.preferences2.AppPreferences;
import app.preferences2.BubbleManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog;

import app.ui.util.DialogHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Hours;

abstract public class WorkingIntervalRecorderView extends RelativeLayout {

    /**
     * Window for confirming a reset: 4 * 1000 = 4000 ms. A second press on the reset button must
     * come within this time after the first press to take effect.
     */
    private static final long    TIME_MAX_DOUBLE_CLICK = 4 * DateTimeConstants.MILLIS_PER_SECOND;

    /**
     * Key suffixes appended to getPreferenceTagFirstPart(). Insert and recover build identical
     * keys from them, so changing one suffix makes previously stored state unreadable. For
     * example, prefix "X" plus "_ACTUAL_STATE" gives the key "X_ACTUAL_STATE".
     */
    public static final String SECOND_PART_START_EARLY_ENTRY = "_START_EARLY_ENTRY";
    public static final String SECOND_PART_START_NORMAL      = "_START_NORMAL_INTERVAL";
    public static final String SECOND_PART_END_NORMAL        = "_END_NORMAL_INTERVAL";
    public static final String SECOND_PART_START_PAUSE       = "_START_PAUSE_INTERVAL";
    public static final String SECOND_PART_END_PAUSE         = "_END_PAUSE_INTERVAL";
    /**
     * Despite the overtime name alone, this key stores the machine's getOvertimeEnd() value.
     */
    public static final String SECOND_PART_END_OVERTIME      = "_END_OVERTIME_INTERVAL";
    public static final String SECOND_PART_ACTUAL_STATE      = "_ACTUAL_STATE";
    public static final String SECOND_PART_FINISHED          = "_FINISHED";



    // components
    private ImageButton imgBtn_settings_wrwi;
    private ImageButton imgBtn_reset_wrwi;

    /**
     * Each row group has the same shape: the table row, a clickable container, its icon and label,
     * and a container plus label that show the recorded time. The pause group has a second pair
     * for the time the pause ended.
     */
    private TableRow      row_earlyEntry_vrcwi;
    private View          container_earlyEntry_vrcwi;
    private View          imgBtn_earlyEntry_vrcwi;
    private View          lbl_earlyEntry_vrcwi;
    private View          container_started_early_entry_vrcwi;
    private TextView      lbl_started_early_entry_value_vrcwi;

    private TableRow       row_normalInterval_vrcwi;
    private View           container_normalInterval_vrcwi;
    private ImageButton    imgBtn_normalInterval_vrcwi;
    private TextView        lbl_normalInterval_vrcwi;
    private View           container_started_normalInterval_vrcwi;
    private TextView       lbl_started_normalInterval_value_vrcwi;

    private TableRow      row_pause_vrcwi;
    private View          container_pauseInterval_vrcwi;
    private ImageButton   imgBtn_pauseInterval_vrcwi;
    private TextView      lbl_pauseInterval_vrcwi;
    private View          container_started_pause_vrcwi;
    private TextView      lbl_started_pause_value_vrcwi;
    private View          container_ended_pause_vrcwi;
    private TextView      lbl_ended_pause_value_vrcwi;

    private TableRow      row_overtime_vrcwi;
    private View          container_overtime_vrcwi;
    private ImageButton   imgBtn_overtime_vrcwi;
    private View          lbl_overtime_vrcwi;
    private View          container_started_overtime_vrcwi;
    private TextView      lbl_started_overtime_value_vrcwi;

    // attributes
    private TimeStateMachine workingIntervalAutomaton;
    /**
     * Set by refreshPrefOptions. updateComponents and updateTimes read it, so refresh must have
     * run before either of them is called.
     */
    private IntervalIncludeOptions options;
    /**
     * -1 means no first reset press is pending. Otherwise it holds System.currentTimeMillis() of
     * that first press.
     */
    private long timeLastPressedReset = -1;
    /**
     * A LinkedHashSet notifies listeners in registration order and keeps a listener added twice
     * only once.
     */
    private Set<OnRecorderEventOccur> recorderListeners = new LinkedHashSet<>();

    /**
     * Every constructor ends in setupComponents, which calls refresh and with it the abstract
     * getPreferenceTagFirstPart. Per Java rules, that subclass method runs before the subclass's
     * own field initializers and constructor body.
     */
    public WorkingIntervalRecorderView(Context context) {
        super(context);
        setupComponents();
    }


    public WorkingIntervalRecorderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupComponents();
    }

    public WorkingIntervalRecorderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupComponents();
    }

    public WorkingIntervalRecorderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        setupComponents();
    }



    // private methods
    private void findComponents(){
        // buttons
        imgBtn_settings_wrwi = findViewById(R.id.imgBtn_settings_wrwi);
        // These lookups resolve ids in the layout that setupComponents inflates into this view.
        // They must run after inflate, or every field stays null.
        imgBtn_reset_wrwi    = findViewById(R.id.imgBtn_reset_wrwi);

        // early entry components
        row_earlyEntry_vrcwi = findViewById(R.id.row_early_entry_vrcwi);
        container_earlyEntry_vrcwi = findViewById(R.id.container_early_entry_vrcwi);
        imgBtn_earlyEntry_vrcwi    = findViewById(R.id.imgBtn_early_entry_vrcwi);
        lbl_earlyEntry_vrcwi = findViewById(R.id.lbl_early_entry_vrcwi);

        container_started_early_entry_vrcwi = findViewById(R.id.container_started_early_entry_vrcwi);
        lbl_started_early_entry_value_vrcwi = findViewById(R.id.lbl_started_early_entry_value_vrcwi);


        // normal components
        row_normalInterval_vrcwi = findViewById(R.id.row_normal_vrcwi);
        container_normalInterval_vrcwi = findViewById(R.id.container_normal_vrcwi);
        imgBtn_normalInterval_vrcwi    = findViewById(R.id.imgBtn_start_normal_vrcwi);
        lbl_normalInterval_vrcwi = findViewById(R.id.lbl_normal_interval_vrcwi);

        container_started_normalInterval_vrcwi = findViewById(R.id.container_started_normal_interval_vrcwi);
        lbl_started_normalInterval_value_vrcwi = findViewById(R.id.lbl_started_normal_interval_value_vrcwi);


        // pause components
        row_pause_vrcwi               = findViewById(R.id.row_pause_vrcwi);
        container_pauseInterval_vrcwi = findViewById(R.id.container_pause_vrcwi);
        imgBtn_pauseInterval_vrcwi    = findViewById(R.id.imgBtn_start_pause_vrcwi);
        lbl_pauseInterval_vrcwi = findViewById(R.id.lbl_pause_vrcwi);

        container_started_pause_vrcwi = findViewById(R.id.container_started_pause_vrcwi);
        lbl_started_pause_value_vrcwi = findViewById(R.id.lbl_started_pause_value_vrcwi);
        container_ended_pause_vrcwi = findViewById(R.id.container_ended_pause_vrcwi);
        lbl_ended_pause_value_vrcwi = findViewById(R.id.lbl_ended_pause_value_vrcwi);


        // overtime components
        row_overtime_vrcwi = findViewById(R.id.row_overtime_vrcwi);
        container_overtime_vrcwi = findViewById(R.id.container_overtime_vrcwi);
        imgBtn_overtime_vrcwi    = findViewById(R.id.imgBtn_overtime_vrcwi);
        lbl_overtime_vrcwi = findViewById(R.id.lbl_overtime_vrcwi);

        container_started_overtime_vrcwi = findViewById(R.id.container_started_overtime_vrcwi);
        lbl_started_overtime_value_vrcwi = findViewById(R.id.lbl_started_overtime_value_vrcwi);
    }

    /**
     * Does nothing unless the machine reports it is ready, meaning the interval is complete.
     * Hours.hoursBetween counts whole hours, so any span of 48 hours or more is rejected. For
     * example, entry Monday 08:00 and now Wednesday 08:30 gives 48 hours, which exceeds 47 and
     * throws. The click handlers catch this and reset the machine.
     */
    private void checkFinish(DateTime now){
        if(workingIntervalAutomaton.isReady()){

            int hoursBetween = Hours.hoursBetween(workingIntervalAutomaton.getEntryTime(),
                                                  now)
                                    .getHours();

            if(hoursBetween > 47){
                throw new IllegalStateException("Too much hours for a working interval");
            }

            // The base event chosen in the working event picker supplies the hourly rates. If none
            // is stored, all four rates stay 0.0f.
            BaseEvent workingEventBase = WorkingEventPickerDialog.Companion
                    .getPreference(getContext()).getWorkingEventBase();


            float hCost_early      = 0.0f;
            float hCost_normal     = 0.0f;
            float hCost_pause      = 0.0f;
            float hCost_overtime   = 0.0f;

            if(workingEventBase != null) {
                TimeInterval interval = workingEventBase.getInterval();

                // The normal rate is read from the interval's getOvertimeStart() state. The early
                // and pause rates fall back to twice this value, so a normal rate of 10 gives 20
                // for each when no state is set.
                hCost_normal = interval.getOvertimeStart().getHourlyCost();

                hCost_early = interval.getStartState() != null ?   interval.getStartState().getHourlyCost()
                                                               :   hCost_normal * 2;

                hCost_pause = interval.getEndState()   != null ?   interval.getEndState().getHourlyCost()
                                                               :   hCost_normal * 2;   // double for default

                hCost_overtime = interval.getOvertimeEnd()   != null ?   interval.getOvertimeEnd().getHourlyCost()
                                                                     :   0.0f;           // default = 0.0f
            }

            // Arguments go in the order early, normal, overtime, pause. This is not the order the
            // locals are declared in, so keep it matching createResult's parameters.
            WorkingInterval result = workingIntervalAutomaton.createResult(hCost_early, hCost_normal,
                                                                           hCost_overtime, hCost_pause);


            onFinish(result);


            // The event is built before the reset below, so listeners see the final state index
            // with isReady true. The calling click handler then stores the reset machine and fires
            // a second event with the reset state.
            RecorderEvent recorderEvent = new RecorderEvent(workingIntervalAutomaton.getStateIndex(),
                                                            now,
                                                            workingIntervalAutomaton.isReady());

            fireAllOnRecorderEventListeners(recorderEvent);

            // Clears the machine for the next interval. Because the caller's saveStateAndFire runs
            // afterwards, the preferences end up holding the empty machine, not the finished one.
            workingIntervalAutomaton.reset();
        }
    }

    /**
     * The rounding direction comes from AppPreferences and the rounding minutes from
     * BubbleManager. Both are read again on every call, so preference changes apply to the next
     * click.
     */
    private DateTime getNowDateTimeRounded()
    {
        DateTime now = DateTime.now();

        Direction roundingDirection = AppPreferences.INSTANCE.getRoundingMode()
                .getValue(getContext());

        final Integer roundingMinutes = BubbleManager.instance.getRoundingMinutes(getContext());

        return DateTimeRounding.round(now, roundingDirection, roundingMinutes);
    }

    @NonNull
    protected abstract String getPreferenceTagFirstPart();  // prefix of the preference keys

    /**
     * Starts from IntervalIncludeOptions' default constructor values. If the string set preference
     * is absent, those defaults are returned unchanged. Otherwise each flag is true only when the
     * set contains that flag's resource string, so an empty set turns early entry, pause and
     * overtime all off.
     */
    private IntervalIncludeOptions getOptions() {
        IntervalIncludeOptions result = new IntervalIncludeOptions();

        Context context = this.getContext();
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        Set<String> sharedPreferencesOptions =
                sharedPreferences.getStringSet(context.getString(R.string.pref_interval_include_opts_key), null);

        if(sharedPreferencesOptions != null){
            result.setIncludeEarlyEntry(sharedPreferencesOptions.contains(context.getString(R.string.pref_interval_include_opts_value_early_entry)));
            result.setIncludePause(sharedPreferencesOptions.contains(context.getString(R.string.pref_interval_include_opts_value_pause)));
            result.setIncludeOvertime(sharedPreferencesOptions.contains(context.getString(R.string.pref_interval_include_opts_value_overtime)));
        }

        return result;
    }

    protected abstract void onFinish(WorkingInterval result);   // called with the finished working interval

    /**
     * Reloads the include options from the preferences and shows or hides the early entry row.
     */
    private void refreshPrefOptions(){
        options = getOptions();
        if(options == null){
            options = new IntervalIncludeOptions(true, true, true,
                                                 true, true, true,
                                                 true, true);
        }

        // The normal row's params are cast to TableLayout.LayoutParams. When early entry is shown,
        // the normal row gets a 10 dp top margin to separate it. When early entry is GONE it takes
        // no space, and the margin drops to 0 so the normal row sits at the top.
        TableLayout.LayoutParams layoutParams = (TableLayout.LayoutParams) this.row_normalInterval_vrcwi.getLayoutParams();

        if(options.getIncludeEarlyEntry()){
            this.row_earlyEntry_vrcwi.setVisibility(VISIBLE);
            layoutParams.topMargin = DialogHelper.INSTANCE.dpToPx(10);
        } else {
            this.row_earlyEntry_vrcwi.setVisibility(GONE);
            layoutParams.topMargin = 0;
        }
        this.row_normalInterval_vrcwi.setLayoutParams(layoutParams);


    }

    /**
     * A null machine is replaced by a fresh one, so calling this with null overwrites the stored
     * keys with an empty state. Null timestamps become null strings, and Android's Editor treats
     * putString with null as removing the key. apply() updates the in-memory preferences at once
     * and writes to disk asynchronously.
     */
    public static void insertWorkingIntervalAutomatonIntoPreferences(Context context, String preferenceTagFirstPart,
                                                                     @Nullable TimeStateMachine timeStateMachine) {

        if(timeStateMachine == null){
            timeStateMachine = new TimeStateMachine();
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        String tag_earlyEntry  = preferenceTagFirstPart + SECOND_PART_START_EARLY_ENTRY;
        String tag_startNormal = preferenceTagFirstPart + SECOND_PART_START_NORMAL;
        String tag_endNormal   = preferenceTagFirstPart + SECOND_PART_END_NORMAL;
        String tag_startPause  = preferenceTagFirstPart + SECOND_PART_START_PAUSE;
        String tag_endPause    = preferenceTagFirstPart + SECOND_PART_END_PAUSE;
        String tag_overtime    = preferenceTagFirstPart + SECOND_PART_END_OVERTIME;

        String tag_stateIndex    = preferenceTagFirstPart + SECOND_PART_ACTUAL_STATE;
        String tag_finished    = preferenceTagFirstPart + SECOND_PART_FINISHED;

        // insert values into preferences
        editor.putString(tag_earlyEntry , valueForPreferences(timeStateMachine.getEarlyEntry() ));
        editor.putString(tag_startNormal, valueForPreferences(timeStateMachine.getNormalStart()));
        editor.putString(tag_endNormal  , valueForPreferences(timeStateMachine.getNormalEnd()  ));
        editor.putString(tag_startPause , valueForPreferences(timeStateMachine.getPauseStart() ));
        editor.putString(tag_endPause   , valueForPreferences(timeStateMachine.getPauseEnd()   ));
        editor.putString(tag_overtime   , valueForPreferences(timeStateMachine.getOvertimeEnd()));

        editor.putInt(tag_stateIndex, timeStateMachine.getStateIndex());
        editor.putBoolean(tag_finished, timeStateMachine.isReady());

        editor.apply();

    }

    /**
     * Reverses valueForPreferences: parses the ISO text written by DateTime.toString(). A missing
     * key gives null, which DateTime.parse rejects; that exception, like a format error, is turned
     * into a null result.
     */
    @Nullable
    private static DateTime recoverDateTimeFromPreferences(String preferenceTag, SharedPreferences sharedPreferences){
        DateTime result;

        try{
            result = DateTime.parse(sharedPreferences.getString(preferenceTag, null));
        } catch (Exception e){  // null or format errors
            result = null;  // force null
        }

        return result;
    }

    /**
     * A missing state index defaults to 0 and a missing finished flag to false. Any exception
     * while reading falls back to a fresh machine instead of propagating.
     */
    public static TimeStateMachine recoverLastWorkingIntervalAutomatonFromPreferences(Context context, String preferenceTagFirstPart){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        TimeStateMachine result;

        try {
            String tag_earlyEntry  = preferenceTagFirstPart + SECOND_PART_START_EARLY_ENTRY;
            String tag_startNormal = preferenceTagFirstPart + SECOND_PART_START_NORMAL;
            String tag_endNormal   = preferenceTagFirstPart + SECOND_PART_END_NORMAL;
            String tag_startPause  = preferenceTagFirstPart + SECOND_PART_START_PAUSE;
            String tag_endPause    = preferenceTagFirstPart + SECOND_PART_END_PAUSE;
            String tag_overtime    = preferenceTagFirstPart + SECOND_PART_END_OVERTIME;

            String tag_stateIndex  = preferenceTagFirstPart + SECOND_PART_ACTUAL_STATE;
            String tag_finished    = preferenceTagFirstPart + SECOND_PART_FINISHED;

            DateTime earlyEntry  = recoverDateTimeFromPreferences(tag_earlyEntry , sharedPreferences);
            DateTime startNormal = recoverDateTimeFromPreferences(tag_startNormal, sharedPreferences);
            DateTime endNormal   = recoverDateTimeFromPreferences(tag_endNormal  , sharedPreferences);
            DateTime startPause  = recoverDateTimeFromPreferences(tag_startPause , sharedPreferences);
            DateTime endPause    = recoverDateTimeFromPreferences(tag_endPause   , sharedPreferences);
            DateTime overtime    = recoverDateTimeFromPreferences(tag_overtime   , sharedPreferences);

            int stateIndex = sharedPreferences.getInt(tag_stateIndex, 0);
            boolean finished   = sharedPreferences.getBoolean(tag_finished, false);

            result = new TimeStateMachine(earlyEntry, startNormal, endNormal, startPause, endPause, overtime,
                    stateIndex, finished);
        } catch (Exception e){
            e.printStackTrace();
            result = new TimeStateMachine();   // like nothing is present in preferences, so it will be used a new instance
        }

        return result;
    }

    /**
     * Used by the click handlers when anything throws. It discards the partial interval, stores
     * the empty state and notifies listeners with a null time.
     */
    private void resetAndStore(){
        this.workingIntervalAutomaton.reset();

        saveStateAndFire(null);
    }

    /**
     * The order is persist, then redraw, then notify. Listeners therefore run after the view and
     * the preferences already reflect the new state. A null now is passed on as the event time.
     */
    private void saveStateAndFire(DateTime now){
        insertWorkingIntervalAutomatonIntoPreferences(
                getContext(), getPreferenceTagFirstPart(),
                this.workingIntervalAutomaton
        );

        updateComponents();

        RecorderEvent recorderEvent = new RecorderEvent(workingIntervalAutomaton.getStateIndex(),
                                                        now,
                                                        workingIntervalAutomaton.isReady());
        fireAllOnRecorderEventListeners(recorderEvent);

    }

    /**
     * INVISIBLE instead of GONE keeps the container's space in the table, so the other controls do
     * not shift when it hides. The other visibility helpers below do the same.
     */
    private void setStartStopEarlyEntryVisibility(boolean visible){
        if(visible){
            container_earlyEntry_vrcwi.setVisibility(VISIBLE);

        } else {
            container_earlyEntry_vrcwi.setVisibility(INVISIBLE);
        }
    }

    /**
     * true shows the play icon and the start label; false shows the stop icon and the stop label.
     */
    private void setStartStopNormalMode(boolean modeStart){
        if(modeStart){
            imgBtn_normalInterval_vrcwi.setImageResource(R.drawable.ic_av_play_arrow_24dp);
            lbl_normalInterval_vrcwi.setText(R.string.normal_interval_start);

        } else {
            imgBtn_normalInterval_vrcwi.setImageResource(R.drawable.ic_av_stop_24dp);
            lbl_normalInterval_vrcwi.setText(R.string.normal_interval_stop);
        }
    }

    private void setStartStopNormalVisibility(boolean visible){
        if(visible){
            container_normalInterval_vrcwi.setVisibility(VISIBLE);

        } else{
            container_normalInterval_vrcwi.setVisibility(INVISIBLE);
        }
    }

    /**
     * true shows the resume icon and text; false shows the pause icon and text.
     */
    private void setStartStopPauseMode(boolean modeStart){
        if(modeStart){
            imgBtn_pauseInterval_vrcwi.setImageResource(R.drawable.ic_av_resume_24dp);
            lbl_pauseInterval_vrcwi.setText(R.string.resume_btn_text);

        } else {
            imgBtn_pauseInterval_vrcwi.setImageResource(R.drawable.ic_av_pause_24dp);
            lbl_pauseInterval_vrcwi.setText(R.string.app_pause);
        }
    }

    private void setStartStopPauseVisibility(boolean visible){
        if(visible){
            container_pauseInterval_vrcwi.setVisibility(VISIBLE);

        } else{
            container_pauseInterval_vrcwi.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only the icon changes for overtime; the label text is left as the layout defines it.
     */
    private void setStartStopOvertimeMode(boolean modeStart){
        if(modeStart){
            imgBtn_overtime_vrcwi.setImageResource(R.drawable.ic_access_alarms_24dp);

        } else {
            imgBtn_overtime_vrcwi.setImageResource(R.drawable.ic_av_stop_24dp);

        }
    }

    private void setStartStopOvertimeVisibility(boolean visible){
        if(visible){
            container_overtime_vrcwi.setVisibility(VISIBLE);

        } else {
            container_overtime_vrcwi.setVisibility(INVISIBLE);
        }
    }

    /**
     * The order matters. The layout must be inflated before findComponents, and listeners are
     * attached before refresh loads the machine and options and draws them. The rounding minutes
     * are pushed into the freshly loaded machine last.
     */
    private void setupComponents(){
        inflate(getContext(), R.layout.view_working_interval_recorder, this);

        findComponents();

        setupStartStopListeners();

        refresh();

        timeLastPressedReset = -1;
        imgBtn_reset_wrwi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset is a two-press confirmation. For example, a first press at t=1000 and
                // a second at t=3500 gives 2500 < 4000, so the reset happens. A second press at
                // t=6000 gives 5000, which only clears the pending press, and two new presses are
                // needed.
                if(timeLastPressedReset == -1){
                    timeLastPressedReset = System.currentTimeMillis();
                    Toast.makeText(getContext(), R.string.message_double_click_to_confirm_reset, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if((System.currentTimeMillis() - timeLastPressedReset) < TIME_MAX_DOUBLE_CLICK){
                        timeLastPressedReset = -1;
                        // Same effect as resetAndStore, but this path redraws before storing
                        // instead of after.
                        workingIntervalAutomaton.reset();
                        updateComponents();
                        insertWorkingIntervalAutomatonIntoPreferences(
                                getContext(), getPreferenceTagFirstPart(),
                                workingIntervalAutomaton
                        );
                        RecorderEvent recorderEvent = new RecorderEvent(workingIntervalAutomaton.getStateIndex(), null,
                                                                        workingIntervalAutomaton.isReady());
                        fireAllOnRecorderEventListeners(recorderEvent);

                    } else {
                        timeLastPressedReset = -1;
                    }
                }
            }
        });

        updateRounding();
    }

    /**
     * The early entry, normal and overtime handlers refresh the rounding minutes before reading
     * the time; the pause handler does not. Every handler resets and stores the machine on any
     * exception, including an event the machine refuses.
     */
    private void setupStartStopListeners(){
        // early entry
        container_earlyEntry_vrcwi.setOnClickListener(v ->
        {
            try{
                updateRounding();

                DateTime now = getNowDateTimeRounded();

                Event newEvent = new Event(Event.EventType.EARLY_ENTRY, now);

                workingIntervalAutomaton.onEvent(newEvent);

                saveStateAndFire(now);
            } catch (Exception e){
                e.printStackTrace();
                resetAndStore();
            }
        });

        // normal interval (working interval)
        container_normalInterval_vrcwi.setOnClickListener(v ->
        {
            try{
                updateRounding();

                DateTime now = getNowDateTimeRounded();

                Event newEvent = new Event(Event.EventType.NORMAL_INTERVAL, now);

                workingIntervalAutomaton.onEvent(newEvent);

                // Must come after onEvent, since only then can the machine be ready. If it was
                // ready, the machine is already reset by the time saveStateAndFire stores it.
                checkFinish(now);

                saveStateAndFire(now);

            } catch (Exception e){
                e.printStackTrace();
                resetAndStore();
            }
        });

        // pause
        container_pauseInterval_vrcwi.setOnClickListener(v ->
        {
            try{
                DateTime now = getNowDateTimeRounded();

                // Same 47-hour limit as checkFinish, applied before the event is recorded. It
                // measures from the machine's entry time to the rounded now.
                int hoursBetween = Hours.hoursBetween(workingIntervalAutomaton.getEntryTime(),
                                                      now)
                                        .getHours();

                if(hoursBetween > 47){
                    throw new IllegalStateException("Too much hours for a working interval");
                }

                Event newEvent = new Event(Event.EventType.PAUSE_INTERVAL, now);

                workingIntervalAutomaton.onEvent(newEvent);

                saveStateAndFire(now);
            } catch (Exception e){
                resetAndStore();
            }
        });

        // overtime
        container_overtime_vrcwi.setOnClickListener(v ->
        {
            try{
                updateRounding();

                DateTime now = getNowDateTimeRounded();

                // Checked before the event, and checkFinish checks it again afterwards if the
                // overtime click completes the interval.
                int hoursBetween = Hours.hoursBetween(workingIntervalAutomaton.getEntryTime(),
                                                      now)
                                        .getHours();

                if(hoursBetween > 47){
                    throw new IllegalStateException("Too much hours for a working interval");
                }

                Event newEvent = new Event(Event.EventType.OVERTIME_INTERVAL, now);

                workingIntervalAutomaton.onEvent(newEvent);

                checkFinish(now);

                saveStateAndFire(now);
            } catch (Exception e){
                resetAndStore();
            }
        });
    }

    /**
     * The transition's four visibility values map, in order, to early entry, normal, pause and
     * overtime. STATE_INVISIBLE hides a control. Any other value shows it, in start mode only for
     * STATE_VISIBLE_START. Early entry is updated only when it is included; otherwise its row is
     * GONE from refreshPrefOptions.
     */
    private void updateComponents(){
        Transition transition = workingIntervalAutomaton.getState();

        // early entry
        if(options.getIncludeEarlyEntry()){
            setStartStopEarlyEntryVisibility(transition.getStartEvent() == Transition.Visibility.STATE_VISIBLE_START);
        }

        // normal
        if(transition.getEndEvent() == Transition.Visibility.STATE_INVISIBLE){
            setStartStopNormalVisibility(false);
        } else {
            setStartStopNormalVisibility(true);
            setStartStopNormalMode(transition.getEndEvent() == Transition.Visibility.STATE_VISIBLE_START);
        }


        // pause
        if(transition.getThirdEvent() == Transition.Visibility.STATE_INVISIBLE){
            setStartStopPauseVisibility(false);
        } else {
            setStartStopPauseVisibility(true);
            setStartStopPauseMode(transition.getThirdEvent() == Transition.Visibility.STATE_VISIBLE_START);
        }

        // overtime
        if(transition.getFourthEvent() == Transition.Visibility.STATE_INVISIBLE){
            setStartStopOvertimeVisibility(false);
        } else {
            setStartStopOvertimeVisibility(true);
            setStartStopOvertimeMode(transition.getFourthEvent() == Transition.Visibility.STATE_VISIBLE_START);
        }
        
        updateTimes();
    }

    /**
     * Pushes the current rounding minutes into the machine. Failures are only printed, so a click
     * still proceeds with the machine's previous setting.
     */
    private void updateRounding(){
        try {
            workingIntervalAutomaton.setRoundingMinutes(
                    BubbleManager.instance.getRoundingMinutes(
                            getContext()
                    )
            );
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null time hides both the container and the label, keeping their space. Otherwise both are
     * shown, with the time formatted by the app's time formatter.
     */
    private void updateTime(View container, TextView timeLabel, @Nullable DateTime dateTimeToShow){
        if(dateTimeToShow != null) {
            container.setVisibility(VISIBLE);
            timeLabel.setVisibility(VISIBLE);

            timeLabel.setText(dateTimeToShow.toString(
                    DateFormatters.INSTANCE.getTimeFormatter(true))
            );

        } else {
            container.setVisibility(INVISIBLE);
            timeLabel.setVisibility(INVISIBLE);
        }
    }

    /**
     * The pause start and end labels update only when pause is included. The overtime row shows
     * getNormalEnd(), the moment the normal interval was stopped.
     */
    private void updateTimes(){
        // early entry
        if(options.getIncludeEarlyEntry()){
            updateTime(this.container_started_early_entry_vrcwi, this.lbl_started_early_entry_value_vrcwi,
                       this.workingIntervalAutomaton.getEarlyEntry());
        }

        // normal start
        updateTime(this.container_started_normalInterval_vrcwi, this.lbl_started_normalInterval_value_vrcwi,
                   this.workingIntervalAutomaton.getNormalStart());

        // begin pause
        if(options.getIncludePause()){
            updateTime(this.container_started_pause_vrcwi, this.lbl_started_pause_value_vrcwi,
                       this.workingIntervalAutomaton.getPauseStart());

            // end pause
            updateTime(this.container_ended_pause_vrcwi, this.lbl_ended_pause_value_vrcwi,
                       this.workingIntervalAutomaton.getPauseEnd());
        }

        // overtime
        updateTime(this.container_started_overtime_vrcwi, this.lbl_started_overtime_value_vrcwi,
                this.workingIntervalAutomaton.getNormalEnd());
    }

    public boolean removeOnRecorderEventListener(OnRecorderEventOccur onRecorderEventOccur) {
        // Returns true only if the listener was registered.
        return recorderListeners.remove(onRecorderEventOccur);
    }

    // getters
    @NonNull
    public TimeStateMachine getWorkingIntervalAutomaton() {return workingIntervalAutomaton;}


    // return either a null string or the date time toString value (formatted as ISO)
    @Nullable
    private static String valueForPreferences(DateTime dateTime){
        String result;

        if(dateTime != null){
            result = dateTime.toString();
        } else {
            result = null;
        }

        return result;
    }



    // public methods
    public void addOnRecorderEventListener(OnRecorderEventOccur onRecorderEventOccur){
        // Null listeners are ignored, so firing never has to check for null.
        if(onRecorderEventOccur != null)
            recorderListeners.add(onRecorderEventOccur);
    }

    protected void fireAllOnRecorderEventListeners(RecorderEvent recorderEvent) {
        // The set is iterated directly, so a listener that adds or removes listeners from inside
        // its callback triggers a ConcurrentModificationException.
        for (final OnRecorderEventOccur l: recorderListeners) {
            l.onRecorderEventOccur(recorderEvent);
        }
    }


    public void refresh(){
        // In the layout editor a blank machine is used instead of reading preferences. Otherwise
        // the stored state replaces the in-memory machine, and any change not yet written to
        // preferences is lost. Include options are reloaded before updateComponents reads them.
        if(isInEditMode()) {
            workingIntervalAutomaton = new TimeStateMachine();
        } else {
            workingIntervalAutomaton = recoverLastWorkingIntervalAutomatonFromPreferences(
                    getContext(),
                    getPreferenceTagFirstPart()
            );
        }

        refreshPrefOptions();

        updateComponents();
    }

}
