/*
 * Shows working-hours details for one selectable display period (month, week, biweekly, year or
 * custom interval) and keeps the activity toolbar's centered title and filter icon in step with
 * it. onCreateView returns a placeholder at once and inflates the full layout asynchronously;
 * setupComponents then binds views, builds every period filter and wires listeners. Only when both
 * the view and the base page's cache components are ready does onCacheComponentsReady apply the
 * stored period. updateComponents then picks the matching filter as currentFilter and requests
 * events for its cache interval, and onEventsCacheLoadFinish filters those events into the
 * spreadsheet. The shared state is _displayPeriod, currentFilter and the today/currentMonth pair,
 * and filters must be built before any of it is read.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import timeutils.DateTimeFormats
import timeutils.IntervalFactory
import timeutils.WeekdayNames

import settings.AppPreferences
import settings.DisplayPeriodSettings
import settings.FilterPreferences
import settings.SpreadSheetActions

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import addevent.AddEventLauncher

import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.essenceguikit.fragments.dialogs.DialogStyle
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod.DisplayPeriodPickerDialog
import solrilix.bsg.workinghours4b.gui.views.ToolBar4b
import solrilix.bsg.workinghours4b.gui.views.WorkBadgeView
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences
import solrilix.bsg.workinghours4b.gui.views.details.WorkingDetailsExpansionPreference

import intervals.PeriodInterval

import dates.DateUtils

import features.FeatureFlags

import options.TouchMode
import options.WeekStart

import text.StringUtils

import units.DimensionUtils

import events.CalendarEvent

import app.localcache.EventsProvider

import calendar.events.map.EventRepository as EventsSource

import jobs.Job

import creators.EventCreator

import fragmentutils.FragmentHelper

import device.DeviceType

import intervalpicker.DatesIntervalListener
import intervalpicker.DatesIntervalPickerDialog

import filters.EventFilter

import periodfilters.BiweeklyIntervalsFilter
import periodfilters.CustomIntervalFilter
import periodfilters.MonthIntervalsFilter
import periodfilters.WeekIntervalsFilter
import periodfilters.YearIntervalsFilter

import org.joda.time.LocalDate
import org.joda.time.ReadableInterval
import org.joda.time.YearMonth

class StatusTabFragment: PageFragment() {

	companion object {
		/**
		 * Returned by pageNumber.
		 */
		const val PAGE_NUMBER = 0
		
		/**
		 * Preference tag under which the spreadsheet's expansion state for this tab is stored.
		 */
		private const val TAG_WORKING_DETAILS_EXPANSION_STATUS_TAB = "WORKING_DETAILS_EXPANSION_STATUS_TAB"
	}


	/**
	 * Backing field. Only the displayPeriod setter persists a change and reloads, so direct writes
	 * here do neither. It starts as Month, which onCacheComponentsReady compares against the
	 * stored period.
	 */
	private var _displayPeriod = DisplayPeriodSettings.DisplayPeriod.Month

	/**
	 * Null until the first updateComponents. requestCacheEventsForCurrentFilter and
	 * onEventsCacheLoadFinish dereference it with !!, so neither may run earlier.
	 */
	private var currentFilter: EventFilter? = null

	private lateinit var lbl_todayIndicator: TextView

	// filters
	private lateinit var weekIntervalsFilter: WeekIntervalsFilter
	private lateinit var biweeklyIntervalsFilter: BiweeklyIntervalsFilter
	private lateinit var monthIntervalsFilter: MonthIntervalsFilter
	private lateinit var yearIntervalsFilter: YearIntervalsFilter
	private lateinit var customIntervalFilter: CustomIntervalFilter

	// components
	internal lateinit var spreadSheetView: DetailsSpreadSheetView

	private lateinit var container_root: RelativeLayout

	private lateinit var container_work_badge: ViewGroup

	private lateinit var img_workBadge: View

	private lateinit var container_bottomBar: View

	private lateinit var details_bottom_space: View

	/**
	 * Created lazily on the first request to show the badge, then reused and only hidden or shown.
	 */
	private var workBadgeView: View? = null

	private lateinit var btn_addNewEvent: FloatingActionButton

	private lateinit var btn_todayCalendar: FloatingActionButton

	/**
	 * Set in onCreateOptionsMenu. While null, updateMenuTopToolbar does nothing.
	 */
	private var menu_topToolbar: Menu? = null

	/**
	 * Variable controlled values
	 */
	private var currentMonth = YearMonth.now()
	/**
	 * Captured when the fragment is constructed and replaced only by updateCurrentDate once the
	 * calendar day has changed.
	 */
	private var today = LocalDate.now()

	/**
	 * Filled from the theme by initColors and zero before that.
	 */
	private var sundayDayColor: Int = 0
	private var saturdayDayColor: Int = 0
	private var defaultDayOfWeekColor: Int = 0

	override val filterMenuActionEnabled: Boolean = true


	override val pageNumber: Int
		get() = PAGE_NUMBER


	/**
	 * Binds every lateinit view from the root after the loaded layout has been attached to it. It
	 * must run before any method that touches these fields.
	 */
	private fun findComponents(view: View) {
		lbl_todayIndicator = view.findViewById(R.id.lbl_todayIndicator)
		spreadSheetView = view.findViewById(R.id.details_spreadSheetView)

		container_root = view.findViewById(R.id.container_root)
		btn_addNewEvent = view.findViewById(R.id.btn_addNewEvent)
		btn_todayCalendar = view.findViewById(R.id.btn_todayCalendar)

		container_work_badge = view.findViewById(R.id.container_work_badge)
		img_workBadge = view.findViewById(R.id.img_work_badge)
		details_bottom_space = view.findViewById(R.id.details_bottom_space)

		container_bottomBar = view.findViewById(R.id.container_bottom_bar)
	}

	/**
	 * Builds the biweekly filter from the stored starting day number and start date. With no
	 * stored date, the start is the first day of today's month, so the 17th gives the 1st of the
	 * same month.
	 */
	private fun initBiweeklyFilter(completeIntervals: Boolean, touchMode: TouchMode) {
		val context = safeContext
		val startingDayNumber =
			(AppPreferences.biweeklyStartingDayNumber().getValue(context) as Number).toInt()
		var date =
			AppPreferences.biweeklyStartDate().getNullableValue(context) as LocalDate?
		if (date == null) {
			date = today.dayOfMonth().withMinimumValue()
		}
		// If create rejects the stored values with IllegalArgumentException, the error is recorded
		// and the filter is rebuilt starting today. That date is persisted so later
		// initializations read it instead of the rejected one.
		try {
			biweeklyIntervalsFilter = BiweeklyIntervalsFilter.create(
				start = date,
				completeIntervals = completeIntervals,
				startingDayNumber = startingDayNumber,
				touchMode = touchMode
			)
		} catch (ex: IllegalArgumentException) {
			FirebaseCrashlytics.getInstance().recordException(ex)
			ex.printStackTrace()

			val newStart = LocalDate.now()
			biweeklyIntervalsFilter = BiweeklyIntervalsFilter.create(
				start = newStart,
				completeIntervals = completeIntervals,
				startingDayNumber = startingDayNumber,
				touchMode = touchMode
			)
			AppPreferences.biweeklyStartDate().setNullableValue(newStart, context)
		}

	}

	/**
	 * Resolves three day-of-week colors from the theme. One TypedValue is reused, so each data
	 * read has to follow its own resolveAttribute directly.
	 */
	private fun initColors(context: Context) {
		val typedValue = TypedValue()

		context.getTheme().resolveAttribute(R.attr.colorDayOfWeekDefault, typedValue, true)
		defaultDayOfWeekColor = typedValue.data

		context.getTheme().resolveAttribute(R.attr.colorDayOfWeekSaturday, typedValue, true)
		saturdayDayColor = typedValue.data
		context.getTheme().resolveAttribute(R.attr.colorDayOfWeekSunday, typedValue, true)
		sundayDayColor = typedValue.data
	}

	/**
	 * Uses the stored custom interval if there is one, otherwise the interval of currentMonth.
	 */
	private fun initCustomIntervalFilter(completeIntervals: Boolean, touchMode: TouchMode) {
		val periodInterval =
			AppPreferences.customInterval().getNullableValue(safeContext) as PeriodInterval?
		val interval: ReadableInterval = periodInterval?.toInterval()
			?: IntervalFactory.monthInterval(currentMonth)
		customIntervalFilter = CustomIntervalFilter(interval, completeIntervals, touchMode)
	}

	/**
	 * Builds all five filters at once, so switching period only reselects one of them. Intervals
	 * are complete only in EVERY_DAY_TOUCHED touch mode. Rebuilding replaces the filter objects,
	 * so currentFilter must be reassigned afterwards, which updateComponents does.
	 */
	private fun initFilters() {
		val context = safeContext
		val touchMode: TouchMode =
			DisplayPeriodSettings.touchMode().getValue(context) as TouchMode
		val isCompleteIntervals =
			touchMode == TouchMode.EVERY_DAY_TOUCHED

		monthIntervalsFilter = MonthIntervalsFilter(currentMonth, isCompleteIntervals, touchMode)

		val weekStart: WeekStart = FilterPreferences.weekStart().getValue(context) as WeekStart
		val isOrderByWeek = AppPreferences.weekFilterMode().getValue(context) as Boolean
		weekIntervalsFilter = WeekIntervalsFilter(
			today,
			weekStart,
			isCompleteIntervals,
			isOrderByWeek,
			touchMode
		)

		initBiweeklyFilter(isCompleteIntervals, touchMode)

		initCustomIntervalFilter(isCompleteIntervals, touchMode)

		yearIntervalsFilter =
			YearIntervalsFilter(today.getYear(), isCompleteIntervals, touchMode, context)
	}

	/**
	 * Opens the add-event flow for today. The first callback receives the created event, which may
	 * be null, and the second refreshes the spreadsheet. Any exception while launching is recorded
	 * rather than propagated.
	 */
	private fun onAddNewEventButtonTap() {
		try {
			val date =
				LocalDate.now()
			val context = safeContext
			val fragmentManager = getParentFragmentManager()

			AddEventLauncher.launch(
				date,
				context,
				fragmentManager,
				{ event: CalendarEvent? ->
					try {
						// The new event's job is selected in the header only when an event was
						// returned and the preference asks for it. Failures here are printed but
						// not recorded.
						if (event != null
							&& DisplayPeriodSettings.selectJobOnNewEvent().getValue(safeContext) as Boolean
						) {
							getMainActivity()?.getJobSelectorHeader()
								?.setSelectedJob(event.job(), true)
						}
					} catch (ex: Exception) {
						ex.printStackTrace()
					}

					Unit
				},
				{
					// requireContext throws if the fragment is no longer attached when this
					// callback runs.
					val c = requireContext()
					SpreadSheetActions.refresh(c, spreadSheetView)
				}
			)
		} catch (ex: Exception) {
			FirebaseCrashlytics.getInstance().recordException(ex)
			ex.printStackTrace()
		}
	}

	/**
	 * Opens a date picker set to the start of the biweekly interval that contains today. That
	 * start is derived from the stored start date (or today) and the filter's interval length.
	 */
	private fun onBiweeklyTitleIntervalClick() {
		val startDate =
			AppPreferences.biweeklyStartDate().getNullableValue(safeContext) as LocalDate?
		val initialDate =
			BiweeklyIntervalsFilter.findIntervalStart(
				startDate ?: LocalDate.now(),
				today,
				biweeklyIntervalsFilter.intervalLength()
			)

		val dialog = DatePickerDialog(
			requireContext(),
			DialogStyle.datePickerTheme(),
			DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
				var startDate = LocalDate(year, month + 1, dayOfMonth)
				if (startDate.isAfter(today)) {
					startDate = today
				}
				AppPreferences.biweeklyStartDate().setNullableValue(startDate, safeContext)
				biweeklyIntervalsFilter.updateStartDate(startDate)
				updateDisplayIntervalTitle()

				requestCacheEventsForCurrentFilter()
			},
			initialDate.year,
			initialDate.monthOfYear - 1,
			initialDate.dayOfMonth
		)

		val view = dialog.datePicker
		// Also keeps picker selection from going past today, using today's date at the current
		// time in millis.
		view.maxDate = today
			.toDateTimeAtCurrentTime()
			.millis

		dialog.show()

		Toast.makeText(context, R.string.dialog_description_select_start_date, Toast.LENGTH_SHORT)
			.show()
	}

	/**
	 * Edits the custom interval, preset to the stored one or to currentMonth when nothing is
	 * stored.
	 */
	private fun onCustomTitleIntervalClick() {
		var interval: PeriodInterval? =
			AppPreferences.customInterval().getNullableValue(safeContext) as PeriodInterval?

		if (interval == null) {
			interval = PeriodInterval.fromMonth(currentMonth)
		}
		val intervalsDialog = DatesIntervalPickerDialog(safeContext)
		intervalsDialog.setWeekStart(FilterPreferences.weekStart().getValue(safeContext) as WeekStart)
		intervalsDialog.setDatesIntervalListener(object : DatesIntervalListener {
			override fun onDatesIntervalSet(
				view: DatesIntervalPickerView,
				newInterval: PeriodInterval?
			) {
				// Returns if the listener fires after the fragment has detached, before
				// safeContext is used. A null interval is ignored.
				if (context == null) return
				if (newInterval == null) return

				// Persisted first so a later initCustomIntervalFilter reads the same interval. The
				// title is refreshed when loading finishes, because onEventsCacheLoadFinish calls
				// updateDisplayIntervalTitle.
				AppPreferences.customInterval().setNullableValue(newInterval, safeContext)
				customIntervalFilter.updateInterval(newInterval.toInterval())

				requestCacheEventsForCurrentFilter()
			}
		})
		intervalsDialog.setDates(interval.startDate(), interval.endDate())
		intervalsDialog.show()

		Toast.makeText(context, R.string.dialog_description_select_interval, Toast.LENGTH_SHORT)
			.show()
	}

	/**
	 * A title tap in Week mode toggles the week mode, Biweekly and CustomInterval open their own
	 * pickers, and Month or Year open the period picker.
	 */
	private fun onIntervalTitleClicked() {
		when (_displayPeriod) {
			DisplayPeriodSettings.DisplayPeriod.Week -> onWeekModeTitleIntervalClick()
			DisplayPeriodSettings.DisplayPeriod.Biweekly -> onBiweeklyTitleIntervalClick()
			DisplayPeriodSettings.DisplayPeriod.CustomInterval -> onCustomTitleIntervalClick()
			DisplayPeriodSettings.DisplayPeriod.Month, DisplayPeriodSettings.DisplayPeriod.Year -> showPickDisplayPeriod()
		}
	}

	private fun onWeekModeTitleIntervalClick() {
		// switchMode reports whether the mode changed. Only then is the new mode persisted and the
		// events reloaded.
		if (weekIntervalsFilter.switchMode()) {
			AppPreferences.weekFilterMode()
				.setValue(weekIntervalsFilter.currentMode(), safeContext)

			requestCacheEventsForCurrentFilter()
		}
	}

	private fun onWorkBadgeClick(view: View) {
		// Requests "visible" when no badge exists yet or it is hidden, and "hidden" otherwise.
		setWorkBadgeVisible((workBadgeView == null || workBadgeView?.getVisibility() != View.VISIBLE))
	}

	private fun requestCacheEventsForCurrentFilter() {
		// Shows progress over the root. It is dismissed in onEventsCacheLoadFinish once the cache
		// for the filter's interval has loaded.
		showProgressDialog(container_root)
		cacheEvents(currentFilter!!.cacheInterval())
	}

	private fun setWorkBadgeVisible(visible: Boolean) {
		val currentStatusIsVisible = (workBadgeView != null && (workBadgeView?.getVisibility() == View.VISIBLE))
		// Returns when the current state already matches the request. Visible now and asked to
		// show gives true xor false = true, so it returns. Hidden and asked to show gives false
		// xor false = false, so it continues. On an early return nothing is persisted.
		if (currentStatusIsVisible.xor(visible.not())) return

		// A one-shot listener: after the bottom bar's next layout, the posted runnable makes the
		// bottom spacer as tall as the bar plus 5dp. Posting defers the resize until after the
		// current layout pass.
		container_bottomBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
			override fun onLayoutChange(
				v: View,
				left: Int,
				top: Int,
				right: Int,
				bottom: Int,
				oldLeft: Int,
				oldTop: Int,
				oldRight: Int,
				oldBottom: Int
			) {
				container_bottomBar.post(Runnable {
					// adjust the margin
					val margin =
						container_bottomBar.getHeight() + DimensionUtils.dpToPx(5)
					val params = LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						margin
					)

					details_bottom_space.setLayoutParams(params)

					details_bottom_space.invalidate()
					details_bottom_space.requestLayout()

					// Inside the Runnable lambda, this is the enclosing listener object, so the
					// listener removes itself after a single use.
					container_bottomBar.removeOnLayoutChangeListener(this)
				})
			}
		})

		// The badge is added to its container only once. Later hides set it to GONE rather than
		// removing it.
		if (workBadgeView == null) {
			val workBadge = WorkBadgeView(requireContext())
			container_work_badge.addView(
				workBadge,
				FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
				)
			)

			workBadge.setPreferenceTag("StatusWorkBadgeTag")
			workBadge.setFragmentManager(getParentFragmentManager())

			workBadgeView = workBadge
		}

		if (workBadgeView != null) {
			workBadgeView!!.setVisibility(if (!visible) View.GONE else View.VISIBLE)
		}

		// Persisted so setupComponents can restore the badge on the next creation.
		AppPreferences.workBadgeVisible()
			.setValue(visible, requireContext())
	}

	@SuppressLint("SetTextI18n")
	private fun setupComponents(view: View) {
		findComponents(view)

		initFilters()

		getMainActivity()?.getToolBar()?.setCenteredTitleOnClickListener { onIntervalTitleClicked() }

		btn_addNewEvent.setOnClickListener { this.onAddNewEventButtonTap() }

		updateTodayBottomLabel()

		val detailsOptions: DetailsSpreadSheetOptions =
			SpreadSheetDetailsOptionsPreferences(
				"DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS",
				context
			).getSafeOptions()

		// The paid/unpaid indicator stays on only if both the global setting and the saved
		// spreadsheet options allow it. The result is written back into the options before they
		// are applied.
		val includePaidNotPaidSpread = DisplayPeriodSettings.paidUnpaidIndicatorEnabled()
			.getValue(safeContext) as Boolean
			&&
			detailsOptions.getWorkingEvents()
				.getIncludePaidUnpaidIndicator()

		detailsOptions.getWorkingEvents()
			.setIncludePaidUnpaidIndicator(includePaidNotPaidSpread)

		spreadSheetView.setOptions(detailsOptions)

		spreadSheetView.setExpansionPreference(
			WorkingDetailsExpansionPreference(
				TAG_WORKING_DETAILS_EXPANSION_STATUS_TAB,
				context
			)
		)

		getMainActivity()?.getToolBar()?.setCenteredTitleVisible(true)
		getMainActivity()?.getToolBar()?.setTitleVisible(false)

		spreadSheetView.setFragmentManager(getParentFragmentManager())

		// With the feature flag inactive, the add button gets a 25dp bottom margin.
		if (!FeatureFlags.isFeatureActive()) {
			val layoutParams =
				btn_addNewEvent.getLayoutParams() as RelativeLayout.LayoutParams
			layoutParams.bottomMargin = DimensionUtils.dpToPx(25)

			btn_addNewEvent.setLayoutParams(layoutParams)
			btn_addNewEvent.requestLayout()
		}

		initColors(safeContext)

		btn_todayCalendar.setOnClickListener {
			EventCreator.show(
				requireContext(),
				getParentFragmentManager(),
				LocalDate.now()
			) {
				val c = requireContext()
				SpreadSheetActions.refresh(c, spreadSheetView)
			}
		}

		img_workBadge.setOnClickListener { onWorkBadgeClick(it) }

		// Restores a badge that was left visible. This calls setWorkBadgeVisible(true), which
		// persists true again.
		if ((AppPreferences.workBadgeVisible().getValue(requireContext()) as Boolean))
			setWorkBadgeVisible(true)
	}

	private fun showPickDisplayPeriod() {
		val fragmentManager = getParentFragmentManager()
		val tag = "Pick display mode from status"
		// The tag check keeps a second tap from stacking another picker while one is already
		// shown.
		if (FragmentHelper.isFragmentShown(fragmentManager, tag)) {
			return
		}

		val dialog = DisplayPeriodPickerDialog()
		dialog.show(
			_displayPeriod,
			getParentFragmentManager(),
			tag
		) { selectedDisplayPeriod ->
			displayPeriod = selectedDisplayPeriod

			when (displayPeriod) {
				DisplayPeriodSettings.DisplayPeriod.Biweekly, DisplayPeriodSettings.DisplayPeriod.CustomInterval -> {
					val message =
						R.string.pref_item_desc_warning_feature_alpha_features
					Toast.makeText(context, message, Toast.LENGTH_LONG)
						.show()
				}
				else -> {}
			}
		}
	}

	/**
	 * Maps the period to its filter, then updates the toolbar icon and title and reloads events
	 * for the new filter's interval.
	 */
	private fun updateComponents() {
		when (_displayPeriod) {
			DisplayPeriodSettings.DisplayPeriod.Month -> currentFilter = monthIntervalsFilter
			DisplayPeriodSettings.DisplayPeriod.Week -> currentFilter = weekIntervalsFilter
			DisplayPeriodSettings.DisplayPeriod.Biweekly -> currentFilter = biweeklyIntervalsFilter
			DisplayPeriodSettings.DisplayPeriod.Year -> currentFilter = yearIntervalsFilter
			DisplayPeriodSettings.DisplayPeriod.CustomInterval -> currentFilter = customIntervalFilter
		}

		updateMenuTopToolbar()
		updateDisplayIntervalTitle()
		requestCacheEventsForCurrentFilter()
	}

	private fun updateCurrentDate() {
		// Does nothing on the same calendar day. After a day change, filters are rebuilt around
		// the new dates and updateComponents reselects currentFilter from the new set.
		if (!DateUtils.isDifferentDay(
				LocalDate.now(),
				today
			)
		) return

		currentMonth = YearMonth.now()
		today = LocalDate.now()

		initFilters()
		updateComponents()

		updateTodayBottomLabel()
	}

	private fun updateDisplayIntervalTitle() {
		if (currentFilter == null) return

		val bottomBar: ToolBar4b? =
			getMainActivity()?.getToolBar()

		// The elvis return repeats the null guard, because a mutable property cannot be
		// smart-cast.
		bottomBar?.setCenteredTitle((currentFilter ?: return).title())
	}

	/**
	 * Sets the filter menu icon for the current period. It is a no-op before the menu exists or if
	 * the menu has no action_filter item.
	 */
	private fun updateMenuTopToolbar() {
		var menuItem: MenuItem? = null

		if (menu_topToolbar != null) {
			menuItem = menu_topToolbar!!.findItem(R.id.action_filter)
		}

		if (menuItem != null) {
			when (_displayPeriod) {
				DisplayPeriodSettings.DisplayPeriod.Month -> menuItem.setIcon(R.drawable.ic_calendar_toolbar_month)
				DisplayPeriodSettings.DisplayPeriod.Biweekly -> menuItem.setIcon(R.drawable.ic_calendar_toolbar_biweek)
				DisplayPeriodSettings.DisplayPeriod.CustomInterval -> menuItem.setIcon(R.drawable.ic_calendar_toolbar_custom)
				DisplayPeriodSettings.DisplayPeriod.Week -> menuItem.setIcon(R.drawable.ic_calendar_toolbar_week)
				DisplayPeriodSettings.DisplayPeriod.Year -> menuItem.setIcon(R.drawable.ic_calendar_toolbar_year)
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private fun updateTodayBottomLabel() {
		val day = today.dayOfMonth
		val dayOfWeekText = WeekdayNames.dayOfWeekName(today)
		val monthText = DateTimeFormats.monthFormatter().print(today)

		lbl_todayIndicator.setText(
			(day.toString() + " " + dayOfWeekText + " - "
					+ StringUtils.capitalize(monthText)
					)
		)
	}


	/**
	 * The setter only acts on an actual change, when it persists the period and calls
	 * updateComponents. Assigning the same value does nothing, so callers that need a refresh call
	 * updateComponents themselves.
	 */
	var displayPeriod: DisplayPeriodSettings.DisplayPeriod
		get() = _displayPeriod
		set(newDisplayPeriod) {
			if ((_displayPeriod != newDisplayPeriod)) {
				_displayPeriod = newDisplayPeriod
				AppPreferences.displayPeriod().setValue(_displayPeriod, safeContext)

				updateComponents()
			}
		}

	/**
	 * Once a filter exists, this returns an empty string and shows the interval in the centered
	 * toolbar title instead. Before that it returns the tab string, and when detached or on error
	 * it returns an empty string.
	 */
	override fun getFragmentTitle(): String {
		try {
			if (context == null) return ""

			if (currentFilter != null) {
				getMainActivity()
					?.getToolBar()?.setCenteredTitleVisible(true)
				getMainActivity()
					?.getToolBar()?.setTitleVisible(false)
				updateDisplayIntervalTitle()
				return ""
			}

			return getString(R.string.status_tab_title)
		} catch (ex: Exception) {
			FirebaseCrashlytics.getInstance().recordException(ex)
			ex.printStackTrace()
		}
		return ""
	}

	/**
	 * Reached from the base page or from the async inflate callback, and it proceeds only when the
	 * view is also ready. Either branch ends in exactly one updateComponents, through the setter
	 * when the stored period differs or directly otherwise.
	 */
	override fun onCacheComponentsReady() {
		super.onCacheComponentsReady()

		if (!isViewCreated) return
		if (context == null) return

		val periodToShow =
			AppPreferences.displayPeriod().getValue(safeContext) as DisplayPeriodSettings.DisplayPeriod

		if (_displayPeriod != periodToShow) {
			displayPeriod = periodToShow
		} else {
			updateComponents()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Portrait is locked unless the device type string equals "Tablet".
		setPortraitLocked((DeviceType.getDeviceType(safeContext) != "Tablet"))
		setHasOptionsMenu(true)
	}

	/**
	 * Keeps the menu and syncs its icon and the title, since updateComponents may have run before
	 * the menu existed.
	 */
	override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
		menuInflater.inflate(R.menu.main_top_toolbar, menu)
		menu_topToolbar = menu

		updateMenuTopToolbar()
		updateDisplayIntervalTitle()
	}

	override fun onCreateView(
		layoutInflater: LayoutInflater,
		parent: ViewGroup?,
		savedInstance: Bundle?
	): View {
		// This placeholder is returned immediately, and the loaded layout later replaces the
		// contents of its R.id.container.
		val rootView = layoutInflater.inflate(R.layout.fragment_tab_status, parent, false) as ViewGroup

		// Without a context, no async inflation is started and the placeholder stays.
		val asyncLayoutInflater = context?.let { AsyncLayoutInflater(it) }
		asyncLayoutInflater?.inflate(
			R.layout.fragment_tab_status_loaded,
			parent
		) { view: View, i: Int, viewGroup: ViewGroup? ->
			if (context == null) return@inflate

			val container = rootView.findViewById<View>(R.id.container) as ViewGroup
			container.removeAllViews()
			container.addView(view)

			// setupComponents gets rootView, which now contains the inflated layout, so
			// findComponents can reach its views.
			setupComponents(rootView)

			isViewCreated = true

			// If the cache became ready while inflation was running, its earlier notification
			// returned early, so it is replayed here.
			if (isCacheComponentsReady) {
				onCacheComponentsReady()
			}
		}

		super.onCreateView(layoutInflater, parent, savedInstance)

		// Cleared after the super call so the flag stays false until the async callback sets it.
		isViewCreated = false
		return rootView
	}

	override fun onDestroy() {
		super.onDestroy()

		// Stops the shared toolbar from calling back into this fragment after it is destroyed.
		getMainActivity()?.getToolBar()?.setCenteredTitleOnClickListener(null)
	}

	override fun onEventsCacheLoadFinish(eventsProvider: EventsProvider) {
		updateDisplayIntervalTitle()

		// Cached events for the filter's cache interval are narrowed by the filter itself before
		// the spreadsheet evaluates them.
		val cachedEvents = getCachedEvents(currentFilter!!.cacheInterval())
		val combinedFilteredEvents = currentFilter!!.filter(cachedEvents)

		spreadSheetView.evaluateToDetails(combinedFilteredEvents, isWorkBankEnabled)
		dismissProgressDialog()
	}

	override fun onEventsUpdated(eventsSource: EventsSource) {
		// Any change to the events source reloads the current filter's interval.
		requestCacheEventsForCurrentFilter()
	}

	/**
	 * A change in job selection reloads the current interval after the base handling.
	 */
	override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
		super.onJobSelectionChanged(selectedJobs)

		requestCacheEventsForCurrentFilter()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The filter action opens the period picker, and the item still goes on to super.
		if ((item.getItemId() == R.id.action_filter)) {
			showPickDisplayPeriod()
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onResume() {
		super.onResume()
		try {
			// Until the async view is ready, filters and views do not exist, so the day check is
			// skipped.
			if (isViewCreated) {
				updateCurrentDate()
			}
		} catch (ex: Exception) {
			FirebaseCrashlytics.getInstance().recordException(ex)
			ex.printStackTrace()
		}
	}

	/**
	 * A change in tag selection reloads the current interval after the base handling.
	 */
	override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
		super.onSelectedTagsChanged(selectedTags)

		requestCacheEventsForCurrentFilter()
	}
}
