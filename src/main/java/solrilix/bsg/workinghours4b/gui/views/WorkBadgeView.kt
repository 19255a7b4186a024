/*
 * Records working time through three buttons (period, pause and overtime) backed by an
 * IntervalStore chosen by preferenceTag. Each tap feeds a timestamped event into the stored
 * TimeStateMachine. Once the machine reports finished, startRegister builds a working event from
 * it and opens an interval picker, and then the stored interval is cleared. After every tap, and
 * whenever the tag changes, the machine is reloaded, and onStateChanged sets each button's
 * visibility and text and shows the recorded times. The host must set preferenceTag and
 * fragmentManager; until a tag is set, taps do nothing.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.binding.DialogButtonsBinding
import app.calendar.DateFormatters
import app.event2.WorkingEvent
import app.helpers.EventShortcutUi
import app.interval2.TimeStateMachine
import app.intervals.prefs.IntervalStore
import app.widget.BaseWidget
import app.payment.PayRates
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import org.joda.time.DateTime

class WorkBadgeView : ConstraintLayout
{
	private val binding: DialogButtonsBinding
	// One formatter shared by every time label in this view.
	private val timeFormatter = DateFormatters.getTimeFormatter(true)

	// Replaced only through preferenceTag; it stays null until a tag is set.
	var preference: IntervalStore? = null
		private set

	var preferenceTag: String? = null
		set(value)
		{
			field = value
			// A new store is built for each tag. Setting null drops the store, so the following
			// refresh returns early and leaves the buttons and labels as they were.
			preference = value?.let { IntervalStore(it, context) }
			refreshState()
		}

	var fragmentManager: FragmentManager? = null

	constructor(context: Context) : super(context)
	{
		val inflater = LayoutInflater.from(context)
		binding = DialogButtonsBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	constructor(
		context: Context,
		attrs: AttributeSet?
	) : super(context, attrs)
	{
		val inflater = LayoutInflater.from(context)
		binding = DialogButtonsBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int
	) : super(context, attrs, defStyleAttr)
	{
		val inflater = LayoutInflater.from(context)
		binding = DialogButtonsBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
		defStyleRes: Int
	) : super(context, attrs, defStyleAttr, defStyleRes)
	{
		val inflater = LayoutInflater.from(context)
		binding = DialogButtonsBinding.inflate(
			inflater,
			this,
			true
		)
		setupComponents()
	}

	private fun createEventNow(type: TimeStateMachine.Event.EventType): TimeStateMachine.Event
	{
		// Stamps the event with the time BaseWidget.defaultStartTime returns for this context.
		val time = BaseWidget.defaultStartTime(context)
		return TimeStateMachine.Event(type, time)
	}

	private fun onExtraButtonClick(v: View)
	{
		preference?.let { pref ->
			pref.updateInterval(createEventNow(TimeStateMachine.Event.EventType.OVERTIME_INTERVAL))
			// startRegister must run before clearInterval, because it reloads the finished
			// interval from the store to build the result.
			if (pref.isFinished)
			{
				startRegister()
				pref.clearInterval()
			}
			refreshState()
		}
	}

	private fun onPauseButtonClick(v: View)
	{
		preference?.let{ pref ->
			pref.updateInterval(createEventNow(TimeStateMachine.Event.EventType.PAUSE_INTERVAL))
			if(pref.isFinished)
			{
				startRegister()
				pref.clearInterval()
			}
			refreshState()
		}
	}

	private fun onPeriodButtonClick(v: View)
	{
		// Only this handler catches errors. Any exception, including the IllegalStateException
		// that startRegister throws for a machine that is not ready, is reported to Crashlytics
		// and printed. The steps after the failing call are skipped, so the interval is neither
		// cleared nor refreshed.
		try
		{
			preference?.let { pref ->
				pref.updateInterval(createEventNow(TimeStateMachine.Event.EventType.NORMAL_INTERVAL))
				if (pref.isFinished)
				{
					startRegister()
					pref.clearInterval()
				}
				refreshState()
			}
		}
		catch (e: Exception)
		{
			FirebaseCrashlytics.getInstance().recordException(e)
			e.printStackTrace()
		}
	}

	private fun refreshState()
	{
		val pref = preference ?: return
		val interval = pref.loadInterval()
		onStateChanged(interval)
	}

	private fun setupComponents()
	{
		binding.btnPeriod.setOnClickListener {
			onPeriodButtonClick(it)
		}
		binding.btnPause.setOnClickListener {
			onPauseButtonClick(it)
		}
		binding.btnExtra.setOnClickListener {
			onExtraButtonClick(it)
		}

		// The preference is still null during construction, so this refresh returns at once; the
		// first real refresh comes from setting preferenceTag.
		refreshState()
	}

	fun onNormalIntervalUpdate(
		visibility: TimeStateMachine.Transition.Visibility?,
		startTime: DateTime?,
		endTime: DateTime?
	)
	{
		// A null visibility matches no branch and leaves the button as it was; INVISIBLE keeps the
		// button's space in the layout.
		when(visibility)
		{
			TimeStateMachine.Transition.Visibility.STATE_INVISIBLE ->
			{
				binding.btnPeriod.visibility = View.INVISIBLE
			}
			TimeStateMachine.Transition.Visibility.STATE_VISIBLE_START ->
			{
				binding.btnPeriod.visibility = View.VISIBLE
				binding.btnPeriod.setText(R.string.start_period)
			}
			TimeStateMachine.Transition.Visibility.STATE_VISIBLE_END ->
			{
				binding.btnPeriod.visibility = View.VISIBLE
				binding.btnPeriod.setText(R.string.stop)
			}
			else -> Unit
		}

		// update ui
		if(startTime != null)
		{
			binding.lblStartPeriod.visibility = View.VISIBLE
			binding.lblStartPeriod.setText(R.string.start_period)
			binding.lblStartPeriodTime.visibility = View.VISIBLE
			binding.lblStartPeriodTime.text = startTime.toString(timeFormatter)
		}
		else
		{
			// INVISIBLE rather than GONE, so hiding these labels does not move the other labels.
			binding.lblStartPeriod.visibility = View.INVISIBLE
			binding.lblStartPeriodTime.visibility = View.INVISIBLE
		}
		if(endTime != null)
		{
			binding.lblEndPeriod.visibility = View.VISIBLE
			binding.lblEndPeriod.setText(R.string.stop)
			binding.lblEndPeriodTime.visibility = View.VISIBLE
			binding.lblEndPeriodTime.text = endTime.toString(timeFormatter)
		}
		else
		{
			binding.lblEndPeriod.visibility = View.INVISIBLE
			binding.lblEndPeriodTime.visibility = View.INVISIBLE
		}
	}

	fun onOvertimeUpdate(
		visibility: TimeStateMachine.Transition.Visibility?,
		normalEnd: DateTime?,
		overtimeEnd: DateTime?
	)
	{
		when(visibility)
		{
			TimeStateMachine.Transition.Visibility.STATE_INVISIBLE ->
			{
				binding.btnExtra.visibility = View.INVISIBLE
			}
			TimeStateMachine.Transition.Visibility.STATE_VISIBLE_START ->
			{
				binding.btnExtra.visibility = View.VISIBLE
				binding.btnExtra.setText(R.string.overtime)
			}
			TimeStateMachine.Transition.Visibility.STATE_VISIBLE_END ->
			{
				binding.btnExtra.visibility = View.VISIBLE
				binding.btnExtra.setText(R.string.stop)
			}
			else -> Unit
		}

		// update ui
		if(normalEnd != null)
		{
			// onStateChanged calls this after onNormalIntervalUpdate with the same normalEnd, so
			// these writes replace the end-period labels set there. With a normalEnd of 17:00 the
			// row shows the overtime text and 17:00; with no normalEnd the row is hidden.
			binding.lblEndPeriod.visibility = View.VISIBLE
			binding.lblEndPeriod.setText(R.string.overtime)
			binding.lblEndPeriodTime.visibility = View.VISIBLE
			binding.lblEndPeriodTime.text = normalEnd.toString(timeFormatter)
		}
		else
		{
			binding.lblEndPeriod.visibility = View.INVISIBLE
			binding.lblEndPeriodTime.visibility = View.INVISIBLE
		}
	}

	fun onPauseUpdate(
		visibility: TimeStateMachine.Transition.Visibility?,
		startTime: DateTime?,
		endTime: DateTime?
	)
	{
		when(visibility)
		{
			TimeStateMachine.Transition.Visibility.STATE_INVISIBLE ->
			{
				binding.btnPause.visibility = View.INVISIBLE
			}
			TimeStateMachine.Transition.Visibility.STATE_VISIBLE_START ->
			{
				binding.btnPause.visibility = View.VISIBLE
				binding.btnPause.setText(R.string.start_pause)
			}
			TimeStateMachine.Transition.Visibility.STATE_VISIBLE_END ->
			{
				binding.btnPause.visibility = View.VISIBLE
				// While a pause is running, the button offers to continue instead of starting a
				// new pause.
				binding.btnPause.setText(R.string.continue_s)
			}
			else -> Unit
		}

		// update ui
		if(startTime != null)
		{
			binding.lblStartPause.visibility = View.VISIBLE
			binding.lblStartPause.setText(R.string.pause_start)
			binding.lblStartPauseTime.visibility = View.VISIBLE
			binding.lblStartPauseTime.text = startTime.toString(timeFormatter)
		}
		else
		{
			binding.lblStartPause.visibility = View.INVISIBLE
			binding.lblStartPauseTime.visibility = View.INVISIBLE
		}
		if(endTime != null)
		{
			binding.lblEndPause.visibility = View.VISIBLE
			binding.lblEndPause.setText(R.string.pause_end)
			binding.lblEndPauseTime.visibility = View.VISIBLE
			binding.lblEndPauseTime.text = endTime.toString(timeFormatter)
		}
		else
		{
			binding.lblEndPause.visibility = View.INVISIBLE
			binding.lblEndPauseTime.visibility = View.INVISIBLE
		}
	}

	fun onStateChanged(automaton: TimeStateMachine)
	{
		val state = automaton.state

		// The state's endEvent drives the period button, thirdEvent the pause button and
		// fourthEvent the overtime button. The overtime update runs last and so settles the shared
		// end-period labels.
		onNormalIntervalUpdate(state.endEvent, automaton.normalStart, automaton.normalEnd)
		onPauseUpdate(state.thirdEvent, automaton.pauseStart, automaton.pauseEnd)
		onOvertimeUpdate(state.fourthEvent, automaton.normalEnd, automaton.overtimeEnd)
	}

	fun startRegister()
	{
		// Returns silently without a store or a fragment manager. The click handlers still clear
		// the interval afterwards, so that interval gets no picker.
		val pref = preference ?: return
		val fm = fragmentManager ?: return

		val automaton = pref.loadInterval()
		// A machine that is not ready raises an exception here instead of building a result.
		if(!automaton.isReady)
		{
			throw IllegalStateException("The automaton is not ready yet")
		}

		// Pay rates are read from the same store as the interval.
		val rates = PayRates.fromPreference(pref)
		val workingEvent = automaton.buildResult(rates)
		val shortcutConfig = WorkingEventPickerDialog
			.getPreference(context)
			.workingEventBase
		// When a working-event shortcut base is saved, its bonus and expense replace those on the
		// built result and its calendar event is passed as extras. Otherwise the result is used as
		// built and the extras are null.
		shortcutConfig?.let {
			workingEvent.bonus = it.interval.bonus
			workingEvent.expense = it.interval.expense
		}

		EventShortcutUi.showIntervalPicker(
			event = WorkingEvent(
				interval = workingEvent,
				extras = shortcutConfig?.calendarEvent
			),
			fragmentManager = fm
		)
	}
}
