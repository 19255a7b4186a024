/*
 * Drives a RecyclerView month grid, always reporting 42 positions and binding each to the date at
 * the same index in the controller's weeks list. Assigning a controller subscribes the adapter to
 * its month and start-day events, which reload the date list and redraw every cell. Each cell's
 * look comes from a numeric type computed from today, the selection, selectedDates and the
 * controller's month, and that type is cached on the holder to skip restyling. Taps toggle
 * selection and notify day-click listeners, long presses notify date-change listeners, and range
 * selections redraw only the affected positions.
 */
package calendar.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.DateGridList
import app.calendar.WeekHelper
import app.events2.TwoArgListener
import app.model.WeekDay
import app.selection.Selection
import calendar.holder.CalendarViewHolder
import calendar.listener.OnDateChangedListener
import calendar.listener.OnDayClickListener
import calendar.sizing.CellSizeHelper
import calendar2.CalendarModel
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import solrilix.bsg.workinghours4b.R
import touch.RecyclerTouchDispatcher

/**
 * Shows a fixed grid of 42 cells (6 weeks of 7 days). Positions index into the controller's
 * weeks, and positions past its end are hidden.
 */
abstract class CalendarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
	constructor(context: Context) {
		this.context = context
		// One TypedValue is reused, so each colour must be read from tv.data right after its own
		// resolveAttribute call, before the next call overwrites it.
		val tv = TypedValue()
		context.theme.resolveAttribute(R.attr.normal_text_color, tv, true)
		normalColor = tv.data
		context.theme.resolveAttribute(R.attr.selected_text_color, tv, true)
		selectedColor = tv.data
		context.theme.resolveAttribute(R.attr.outside_month_text_color, tv, true)
		outsideMonthColor = tv.data
		context.theme.resolveAttribute(R.attr.weekend_text_color, tv, true)
		weekendColor = tv.data
		context.theme.resolveAttribute(R.attr.special_text_color, tv, true)
		specialColor = tv.data
		sizeHelper = CellSizeHelper(context, 6, 7)
		sizeHelper!!.setSquareCells(false)
		// Taps go through onItemClick, while long presses only notify date-change listeners.
		clickHandler.addClickListener { pos, view -> handleItemClick(this, pos, view) }
		clickHandler.addLongClickListener { pos, view -> handleItemLongClick(this, pos, view) }
	}

	constructor(context: Context, controller: CalendarModel?) : this(context) {
		this.controller = controller
	}

	var controller: CalendarModel? = null
		set(ctrl) {
			// Old listeners are removed before new ones are added so a replaced controller no
			// longer triggers redraws here; passing null detaches and clears the dates, and every
			// path ends in a full redraw.
			val old: CalendarModel? = field
			if (ctrl != null) {
				this.dates = ctrl.weeks
				old?.also {
					it.monthListeners.removeListener(monthChangeHandler)
					it.startDayListeners.removeListener(selectionChangeHandler)
				}
				ctrl.monthListeners.addListener(monthChangeHandler)
				ctrl.startDayListeners.addListener(selectionChangeHandler)
			} else if (old != null) {
				this.dates = null
				old.monthListeners.removeListener(monthChangeHandler)
				old.startDayListeners.removeListener(selectionChangeHandler)
			}
			field = ctrl
			notifyAllChanged()
		}
	private val selectedDates = HashSet<LocalDate>()
	val selection = Selection()
	private val dayClickListeners = ArrayList<OnDayClickListener>()
	private val dateChangeListeners = ArrayList<OnDateChangedListener>()
	private var dates: DateGridList? = null

	var today: LocalDate = LocalDate.now()
		private set
	private val context: Context
	private val clickHandler = RecyclerTouchDispatcher()
	var notifyEnabled = true
	private var refreshOnChange = true
	private var highlightToday = true
	private val normalColor: Int
	private val selectedColor: Int
	private val outsideMonthColor: Int
	private val weekendColor: Int
	private val specialColor: Int

	private fun handleItemClick(adapter: CalendarAdapter, itemPos: Int, view: View) {
		adapter.onItemClick(itemPos, view)
	}

	private fun handleItemLongClick(adapter: CalendarAdapter, itemPos: Int, view: View) {
		val dates = adapter.dates
		if (dates != null) try {
			// Positions past the end of the date list are hidden cells, so long presses on them
			// are ignored.
			if (itemPos < dates.size) adapter.notifyDateChanged(dates.get(itemPos))
		} catch (e: Exception) {
			System.out.print(e)
		}
	}

	/**
	 * The weeks list is read again on each event because the controller may hand back a different
	 * list after a month or start-day change.
	 */
	private val monthChangeHandler = TwoArgListener<YearMonth, YearMonth> { _, _ ->
		controller?.also {
			dates = it.weeks
		}
		if (refreshOnChange) notifyAllChanged()
	}

	private val selectionChangeHandler = TwoArgListener<WeekDay, WeekDay> { _, _ ->
		controller?.also {
			dates = it.weeks
		}
		if (refreshOnChange) notifyAllChanged()
	}

	protected fun onItemClick(itemPos: Int, view: View) {
		val ds = dates

		// selectRange sets notifyEnabled to false, so the first tap after it skips the selection
		// toggle and only turns the flag back on; listeners are still notified below.
		if (notifyEnabled) refreshItem(itemPos)
		else notifyEnabled = true
		if (ds != null && ds.size > itemPos && itemPos >= 0) notifyDayClicked(ds.get(itemPos))
	}

	fun attachHolder(h: CalendarViewHolder) {
		clickHandler.attachViewHolder(h.itemView, h)
	}

	fun detachHolder(h: CalendarViewHolder) {
		clickHandler.detachViewHolder(h.itemView)
	}

	private var sizeHelper: CellSizeHelper? = null
	protected fun bindCellSize(cellHolder: CalendarViewHolder, itemPos: Int) {
		if (dates != null) try {
			val v = cellHolder.cellView
			val width = v.width
			val height: Int = v.height
			// The helper is given the view's current size with the grid's week count as rows and 7
			// columns; failures are only logged, leaving the cell at its old size.
			sizeHelper!!.measure(width, height, dates!!.weekCount(), 7)
			val cellWidth: Int = sizeHelper!!.cellWidth
			cellHolder.resize(cellWidth, sizeHelper!!.cellHeight)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	// Cell type codes: -4 today in selectedDates, -3 today outside the month, -2 outside the month or no date,
	// -1 in selectedDates, 0 plain day, 1 selected, 2 today, 3 Saturday, 4 Sunday,
	// 5 selected today, 6 today on Saturday, 7 today on Sunday.
	protected fun applyCellStyle(holder: CalendarViewHolder?, t: Int) {
		val color: Int
		val drawable: Int

		when (t) {
			-4, -3 -> {
				color = selectedColor
				drawable = R.drawable.cell_today_inactive
			}
			-2 -> {
				color = outsideMonthColor
				drawable = R.drawable.cell_outside
			}
			-1 -> {
				color = outsideMonthColor
				drawable = R.drawable.cell_marked
			}
			0 -> {
				color = normalColor
				drawable = R.drawable.cell_plain
			}
			1 -> {
				color = normalColor
				drawable = R.drawable.cell_selected
			}
			2 -> {
				color = selectedColor
				drawable = R.drawable.cell_today
			}
			3 -> {
				color = weekendColor
				drawable = R.drawable.cell_saturday
			}
			4 -> {
				color = specialColor
				drawable = R.drawable.cell_sunday
			}
			5 -> {
				color = selectedColor
				drawable = R.drawable.cell_selected
			}
			6 -> {
				color = selectedColor
				drawable = R.drawable.cell_today_saturday
			}
			7 -> {
				color = specialColor
				drawable = R.drawable.cell_today_sunday
			}
			else -> return
		}
		// Unknown codes return above without touching the holder; storing the code lets
		// updateCellStyle skip holders already styled this way.
		holder!!.applyBackground(drawable)
		holder.applyTextColor(color)
		holder.cellType = t
	}

	protected fun updateCellStyle(holder: CalendarViewHolder?) {
		val cellType: Int = getCellType(holder)
		val cur: Int = holder!!.cellType
		// Recycled holders whose code has not changed keep their background and colour untouched.
		if (cellType == cur) return
		applyCellStyle(holder, cellType)
	}

	fun resetToday() {
		today = LocalDate.now()
		notifyAllChanged()
	}

	fun addDayClickListener(listener: OnDayClickListener?) {
		if (listener == null) return
		// Null and duplicate listeners are ignored, so each is called once per event.
		if (dayClickListeners.contains(listener)) return
		dayClickListeners.add(listener)
	}

	override fun getItemCount(): Int = 42

	fun addDateChangeListener(listener: OnDateChangedListener?) {
		if (listener == null) return
		if (dateChangeListeners.contains(listener)) return
		dateChangeListeners.add(listener)
	}

	protected fun applyLayoutParams(view: View, holder: CalendarViewHolder?) {
		// Cells start at zero size when dates exist; bindCellSize resizes them once bound.
		if (dates != null) view.layoutParams = GridLayoutManager.LayoutParams(0, 0)
	}

	fun clearSelection() {
		selection.clear()
		// Resetting the flag makes the next tap toggle again even if a range selection preceded
		// it.
		this.notifyEnabled = true
	}

	protected fun getDefaultCellType(holder: CalendarViewHolder?): Int {
		val dayType = getWeekendType(holder)
		return dayType
	}

	protected fun getCellType(holder: CalendarViewHolder?): Int {
		// Checks run in priority order: no date, selectedDates, selection, outside the
		// controller's month, today, then weekday. For example, an unselected in-month today on a
		// Saturday gets weekend type 3 and returns 6.
		val date: LocalDate? = holder!!.date
		if (date == null) return -2
		val isToday: Boolean = date.isEqual(today)
		if (selectedDates.contains(date)) {
			if (isToday && highlightToday) return -4
			return -1
		}
		if (selection.contains(date)) return if (isToday && highlightToday) 5 else 1
		controller?.also {
			val m = date.monthOfYear
			if (m != it.monthNumber) {
				if (isToday && highlightToday) return -3
				return -2
			}
		}

		if (isToday && highlightToday) {
			return when (getWeekendType(holder)) {
				3 -> 6
				4 -> 7
				else -> 2
			}
		}
		return getDefaultCellType(holder)
	}

	protected fun getWeekendType(holder: CalendarViewHolder?): Int {
		val date: LocalDate? = holder!!.date
		if (date == null) return 0
		when (WeekDay.fromDayOfWeek(date.getDayOfWeek())) {
			WeekDay.SATURDAY -> return 3
			WeekDay.SUNDAY -> return 4
			else -> return 0
		}
	}

	protected fun notifyDayClicked(date: LocalDate?) {
		val size = dayClickListeners.size
		// The size is read once, so listeners added during dispatch are not called in this pass.
		for (i in 0 until size) dayClickListeners[i].onDayClick(date)
	}

	protected fun notifyDateChanged(date: LocalDate?) {
		val size = dateChangeListeners.size
		for (i in 0 until size) dateChangeListeners[i].onDateChanged(date)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
		bindHolder(holder as CalendarViewHolder, pos)
	}

	override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
		attachHolder(holder as CalendarViewHolder)
	}

	override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
		detachHolder(holder as CalendarViewHolder)
	}

	fun selectRange(start: LocalDate, dayCount: Int) {
		val oldSelectionMode = selection.mode
		// MULTIPLE mode is forced so each select adds to the set instead of replacing it, and the
		// old mode is restored afterwards. If every day in the range is already selected the whole
		// range is deselected, otherwise all of it is selected: 7 days with 3 selected ends with
		// all 7 selected. A negative dayCount makes arrayOfNulls throw.
		notifyEnabled = false
		selection.mode = Selection.SelectionMode.MULTIPLE
		val dates = arrayOfNulls<LocalDate>(dayCount)
		for (i in 0 until dayCount) dates[i] = start.plusDays(i)
		val select = !selection.containsAll(dates)
		for (i in 0 until dayCount) selection.select(dates[i], select)
		selection.mode = oldSelectionMode
		notifyRangeChanged(start, dayCount)
	}

	fun selectMonth(monthStart: LocalDate) {
		val startDay = monthStart.dayOfMonth().withMinimumValue()
		// The count is the last day-of-month number, so February 2024 selects 29 days from the
		// 1st.
		selectRange(startDay, monthStart.dayOfMonth().withMaximumValue().dayOfMonth)
	}

	fun selectWeek(baseDate: LocalDate?, startOfWeek: WeekDay?) {
		// Null arguments throw here through the !! operators.
		selectRange(WeekHelper.startOfWeek(baseDate!!, startOfWeek!!), 7)
	}

	private fun refreshItem(item: Int) {
		dates?.also { ds ->
			if (item < ds.size) {
				// The cell is redrawn, along with any second date that toggle returns if it is
				// also in the grid.
				val last = selection.toggle(ds.get(item))
				notifyItemChanged(item)
				last?.also {
					val pos = ds.indexOf(it)
					if (pos >= 0) notifyItemChanged(pos)
				}
			}
		}
	}

	fun notifyRangeChanged(start: LocalDate, dayCount: Int) {
		// Assumes the grid holds consecutive days, so an index offset equals a day offset.
		val ds = dates ?: return
		var start = start
		var end: LocalDate = start.plusDays(dayCount - 1)
		run {
			val first = ds[0]
			val last: LocalDate = ds[ds.size - 1]
			// This return leaves notifyRangeChanged itself, since run is inline, when the range
			// misses the grid entirely.
			if (start.isAfter(last) || end.isBefore(first)) return

			if (!start.isAfter(first)) start = first
			if (!end.isBefore(last)) end = last
		}
		val pos = ds.indexOf(start)
		if (pos >= 0) {
			// Example: grid Mar 27 to May 7, start Apr 28 for 14 days; end May 11 clamps to May 7,
			// pos is 32, days is 9, so positions 32 to 41 are redrawn.
			val days = Days.daysBetween(start, end).days
			notifyItemRangeChanged(pos, days + 1)
		}
	}

	fun notifyAllChanged() {
		// Hidden positions past the date list are included, so cells hidden or shown after a month
		// change are rebound too.
		notifyItemRangeChanged(0, 42)
	}

	open fun bindHolder(holder: CalendarViewHolder, pos: Int) {
		if (dates != null) {
			// Positions beyond the list are hidden but keep their holder so the grid shape stays
			// at 42 cells.
			if (pos >= (dates!!.size)) {
				holder.showCell(false)
				return
			}
			holder.showCell(true)
			holder.bindDate(dates!!.get(pos))
			bindCellSize(holder, pos)
		}
		// Styling runs even without dates, using whatever date the holder already has.
		updateCellStyle(holder)
	}

	companion object
}
