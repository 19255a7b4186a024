/*
 * A working-interval recorder view that turns a finished recording into a pending working event.
 * It places the recorded interval into the stored default event base, or into a new WorkingEvent
 * when none is stored. It saves that event through the badge picker preference and starts the main
 * activity with a register action. Its preference tag prefix is a fixed constant, available
 * statically and through the overridden hook.
 */
package solrilix.bsg.workinghours4b.gui.views.recorders;

import app.interval2.WorkingInterval;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import solrilix.bsg.workinghours4b.gui.activities.MainActivity;
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog;
import solrilix.bsg.workinghours4b.gui.services.BadgeBubble;

import app.event2.BaseEvent;
import app.event2.WorkingEvent;

public class DefaultRecorderWorkingIntervalView extends WorkingIntervalRecorderView
{
	public static final String TAG_DEFAULT_RECORDER_WORKING_INTERVAL = "DEFAULT_RECORDER_WORKING_INTERVAL";

	public DefaultRecorderWorkingIntervalView(Context context)
	{
		super(context);
	}

	public DefaultRecorderWorkingIntervalView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DefaultRecorderWorkingIntervalView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public DefaultRecorderWorkingIntervalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Static, so the same tag prefix can be read without a view instance; the instance override
	 * below delegates here, so the two values always match.
	 */
	@NonNull
	public static String getStaticPreferenceTagFirstPart()
	{
		return TAG_DEFAULT_RECORDER_WORKING_INTERVAL;
	}

	@NonNull @Override
	protected String getPreferenceTagFirstPart()
	{
		return getStaticPreferenceTagFirstPart();
	}

	@Override
	protected void onFinish(WorkingInterval workingInterval)
	{
		// Reuse the stored default event, or start from a new one, and give it the recorded interval
		BaseEvent workingEventBase = WorkingEventPickerDialog.Companion.getPreference(getContext()).getWorkingEventBase();
		// No stored base yet, so a fresh WorkingEvent takes the recorded interval instead.
		if (workingEventBase == null)
		{
			workingEventBase = new WorkingEvent();
		}
		workingEventBase.setInterval(workingInterval);
		BadgeBubble.createPickerPreference(getContext()).putWorkingEventBase(workingEventBase);
		// The event is saved first, and the activity is then started with only an action string
		// and a null extra, so the event itself does not travel in the launch call.
		MainActivity.Companion.startWithAction(getContext(), "RegisterWorkingEventFloatingBadge", null);
	}
}
