/*
 * Shows the events of one day in a dialog and lets the user step to other days by arrow buttons or
 * horizontal swipes. A caller sets the date, event repository, tags and optional limiting interval
 * through configure or showWith before showing. onCreateDialog inflates the layout and calls
 * setupComponents, which finds the views and wires the adapter, gesture detector, buttons and
 * toolbar. Every date change and every change notification from the repository (while resumed)
 * re-runs refreshUi, which rebuilds the header, list and title. Subclasses customise the behaviour
 * through the open hooks for edit, delete, add, toolbar items, titles and context submenu entries.
 */
package app.calendar.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextMenu
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.DateFormatters
import app.calendar.WeekHelper
import app.events2.OneArgListener
import gestures.SwipeListener
import app.model.WeekDay
import app.text.StringUtils
import solrilix.bsg.workinghours4b.R
import app.ui.util.DialogHelper
import app.ui.dialogs.DebouncedDialog
import app.items.CalendarItem
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import calendar.menu.ContextMenuItem
import calendar.ui2.DayViewAdapter
import calendar.ui2.ListBindingAdapter
import solrilix.bsg.essenceguikit.views.flowToolbar.FlowToolbar4b
import solrilix.bsg.essenceguikit.views.flowToolbar.FlowToolbar4b.Item
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Generic over the calendar item type listed, so the open hooks receive typed events; the casts
 * from adapter items to T rely on the adapter holding only T values.
 */
open class  DayEventsDialog<T: CalendarItem> : DebouncedDialog(), View.OnCreateContextMenuListener {

    companion object;

    /**
     * Current day shown; setting it is the single path for day navigation, so arrows, swipes and
     * configure all go through the check below.
     */
    protected var date: LocalDate = LocalDate()
        set(value) {
            // A date whose whole day interval lies outside filterInterval is silently ignored, so
            // stepping past the interval's edge leaves the dialog on the last allowed day; with no
            // interval every date is accepted.
            if (filterInterval == null || filterInterval!!.contains(value.toInterval())) {

                field = value
                // Before the fragment is attached, the value is only stored; no refresh or
                // onDateChanged call happens until the views exist.
                if (context != null) {
                    refreshUi()
                    onDateChanged(value)
                }
            }
        }
    private var filterInterval: Interval? = null
    private lateinit var containerTitle: View
    private lateinit var lblDayTitle: TextView
    private lateinit var containerBottom: FrameLayout
    private lateinit var eventsRecycler: RecyclerView
    private lateinit var cardContainerBottom: CardView
    private lateinit var spaceBottom: Space
    /**
     * Stored by configure and only readable by subclasses; this class never uses it.
     */
    protected var selectedTags: Iterable<*>? = null
        private set
    private lateinit var exitButton: ImageButton
    private lateinit var rightButton: ImageButton
    private lateinit var leftButton: ImageButton
    private lateinit var addButton: ImageButton

    lateinit var imgBtnShowDetails: ImageButton
        private set
    lateinit var imgBtnShowDetailsSS: ImageView
        private set


    private lateinit var lblDayWeekNameDdel: TextView
    private lateinit var lblMonthDdel: TextView
    private lateinit var lblYearDdel: TextView
    private lateinit var lblDayDdel: TextView
    private lateinit var lblDayDescription: TextView
    private lateinit var dateMonthNameFormatter: DateTimeFormatter

    /**
     * Theme colours for the day header, resolved by initColors before setupComponents runs and 0
     * until then.
     */
    private var colorDefault: Int = 0
    private var colorToday: Int = 0
    private var colorSaturday: Int = 0
    private var colorSunday: Int = 0
    private var colorOther: Int = 0

    /**
     * Maps each extra menu item added in onCreateContextMenu to its ContextMenuItem id; cleared
     * every time a context menu is built.
     */
    private val menuItemIndexes: MutableMap<MenuItem, Int> = mutableMapOf()
    private var toolbar: FlowToolbar4b? = null
    private lateinit var rootLayout: RelativeLayout
    private lateinit var rootView: View

    private val events: MutableList<ContextMenuItem> = mutableListOf()
    /**
     * Adapter position of the item whose context menu was last opened; -1 until the first menu.
     */
    private var selectedEventIndex: Int = -1
    private var contextMenuEnabled: Boolean = true

    private lateinit var container: ViewGroup

    private var gestureDetector: GestureDetector? = null

    fun getContainerBottomOrNull(): FrameLayout? {
        return containerBottom
    }


    open fun onDateChanged(newDate: LocalDate) {}

    private val menuItemClickListener = MenuItem.OnMenuItemClickListener {
        dispatchMenuItem(it)
    }
    private val sourceObserver = OneArgListener<AbstractEventsMap> {
        onEventSourceChanged(it)
    }

    /**
     * Moving the observer from the old repository to the new one keeps exactly one registration,
     * so replacing or clearing the source stops updates from the previous one.
     */
    var eventSource: EventRepository? = null
        set(newSource) {
            field?.getObservable()?.removeListener(sourceObserver)
            field = newSource
            newSource?.getObservable()?.addListener(sourceObserver)
        }
    /**
     * True only between onResume and cancel or dismiss; repository changes outside that window do
     * not refresh the views.
     */
    private var isResumed: Boolean = false

    var eventsAdapter: ListBindingAdapter? = null
        private set


    /**
     * Plain show passes nulls to showWith, so configure resets the date to today and clears
     * source, tags and interval; callers who need those values use showWith instead.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showWith(null, null, null, null, manager, tag)
    }

    protected open val toolbarItems: Array<Item>? get() = null

    protected open fun onToolbarItemSelected(toolbarItem: Item) {}

    protected open fun createAdapter(): ListBindingAdapter = DayViewAdapter()


    /**
     * Same reset as the other show overload, done before the transaction commits.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        configure(null, null, null, null)
        return super.show(transaction, tag)
    }

    /**
     * Returning null hides the title row, so by default no title is shown.
     */
    open fun formatTitle(date: LocalDate): String? = null

    protected open fun onDeleteEvent(event: T) {
        eventSource?.removeEvent(event)
    }

    /**
     * Extra menu items are routed here and always report the click as consumed.
     */
    private fun dispatchMenuItem(item: MenuItem): Boolean {
        onContextItemSelected(item)
        return true
    }

    /**
     * Handles both the inflated edit and delete items and the extra items added from events, for
     * the item at selectedEventIndex.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        try {
            val id = item.itemId
            val index = eventsAdapter!!.getItemCount()
            // Guards against a stale selection, for example selectedEventIndex 3 with only 3 items
            // after a reload: nothing is done and the click counts as consumed.
            if (index <= selectedEventIndex)
                return true
            val event = eventsAdapter!!.getItemAt(selectedEventIndex) as T
            if (id == R.id.edit_event)
                onEditEvent(event)
            else if (id == R.id.delete_event)
                onDeleteEvent(event)
            else {
                val menuItemInt = menuItemIndexes[item]
                if (menuItemInt != null) {
                    // The stored id is offset by 10 to give a position in the events list, so id
                    // 12 selects events[2].
                    val eventIndex = menuItemInt - 10
                    onSubmenuItemSelected(events[eventIndex], event)
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }

        // Only the edit and delete branches reach this point.
        return super.onContextItemSelected(item)
    }

    protected open fun onEditEvent(event: T) {}

    protected open fun onSubmenuItemSelected(itemId: ContextMenuItem?, event: T) {}

    fun setContextMenuEnabled(v: Boolean) {
        contextMenuEnabled = v
    }

    /**
     * The parameter is not used; any change simply reloads the whole day.
     */
    private fun onEventSourceChanged(source: EventRepository) {
        if (isResumed)
            refreshUi()
    }

    protected open fun onAddPressed() {}

    protected fun previousDay() {
        date = date.minusDays(1)
    }

    protected fun nextDay() {
        date = date.plusDays(1)
    }

    private fun bindButtons() {
        leftButton.setOnClickListener { onLeftClick(it) }
        rightButton.setOnClickListener { onRightClick(it) }
        addButton.setOnClickListener { onAddClick(it) }
    }

    /**
     * Must run before anything touches the lateinit views; a missing id in the layout surfaces
     * later as a failed view access.
     */
    private fun findComponents(view: View) {

        rootLayout = view.findViewById(R.id.root_layout)
        eventsRecycler = view.findViewById(R.id.events_recycler)


        lblMonthDdel = view.findViewById(R.id.lbl_month_ddel)
        lblDayDdel = view.findViewById(R.id.lbl_day_ddel)
        lblDayWeekNameDdel = view.findViewById(R.id.lbl_day_week_name_ddel)
        lblYearDdel = view.findViewById(R.id.lbl_year_ddel)

        leftButton = view.findViewById(R.id.left_button)
        rightButton = view.findViewById(R.id.right_button)
        addButton = view.findViewById(R.id.add_button)
        exitButton = view.findViewById(R.id.exit_button)

        lblDayDescription = view.findViewById(R.id.lbl_day_description)

        toolbar = view.findViewById(R.id.toolbar)
        container = view.findViewById(R.id.container)

        containerBottom = view.findViewById(R.id.container_bottom)
        imgBtnShowDetails = view.findViewById(R.id.img_btn_show_details)
        imgBtnShowDetailsSS = view.findViewById(R.id.img_btn_show_details_ss)
        spaceBottom = view.findViewById(R.id.space_bottom)
        cardContainerBottom = view.findViewById(R.id.card_container_bottom)

        lblDayTitle = view.findViewById(R.id.lbl_day_title)
        containerTitle = view.findViewById(R.id.container_title)
    }

    private fun onAddClick(view: View) {
        onAddPressed()
    }

    private fun onLeftClick(view: View) {
        previousDay()
    }

    private fun onRightClick(view: View) {
        nextDay()
    }

    /**
     * One TypedValue is reused for each lookup, taking its data field as the colour int after
     * resolving references.
     */
    private fun initColors(context: Context){
        val value = TypedValue()

        context.theme.resolveAttribute(R.attr.default_day_color, value, true)
        colorDefault = value.data

        context.theme.resolveAttribute(R.attr.week_day_name_color, value, true)
        colorOther = value.data

        context.theme.resolveAttribute(R.attr.saturday_color, value, true)
        colorSaturday = value.data

        context.theme.resolveAttribute(R.attr.sunday_color, value, true)
        colorSunday = value.data

        context.theme.resolveAttribute(R.attr.today_color, value, true)
        colorToday = value.data
    }


    /**
     * Item touches and touches on the list itself both feed the same gesture detector, so a swipe
     * works whether it starts on an event or on empty space.
     */
    private fun onItemTouch(position: Int, view: View?, event: MotionEvent) {
        gestureDetector!!.onTouchEvent(event)
    }

    private fun onTouch(view: View?, event: MotionEvent): Boolean {
        return gestureDetector!!.onTouchEvent(event)
    }

    /**
     * Builds the menu for the long-pressed event: reports the event via onEventClicked, inflates
     * the edit and delete entries, then appends one entry per visible ContextMenuItem.
     */
    private fun onCreateContextMenu(menu: ContextMenu, view: View?, menuInfo: ContextMenu.ContextMenuInfo?, position: Int) {
        this.onEventClicked(eventsAdapter!!.getItemAt(position) as T)
        requireActivity().menuInflater.inflate(R.menu.event_context_menu, menu)
        menuItemIndexes.clear()


        if (!events.isEmpty()) {
            for (event in events) {

                val title = event.title()
                val index = event.id()

                if(!event.isVisible())
                    continue

                val menuItem = menu.add(title)
                val integer: Int = index
                menuItemIndexes[menuItem] = integer
            }
        }

        // All items, inflated ones included, get the shared listener so every click goes through
        // dispatchMenuItem.
        val len = menu.size()
        for (i in 0 until len)
            menu.getItem(i).setOnMenuItemClickListener(menuItemClickListener)
        // Recorded last, so onContextItemSelected later resolves the event at this position.
        selectedEventIndex = position
    }

    private fun onExitClick(view: View) {
        try {
            dismiss(DebouncedDialog.ButtonType.NEUTRAL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called after eventsAdapter is created; when disabled no context menus are registered
     * at all.
     */
    private fun attachContextMenu() {
        if (!contextMenuEnabled)
            return
        eventsAdapter!!.addOnCreateContextMenuListener {
            menu, view, menuInfo, position ->
            this.onCreateContextMenu(menu, view, menuInfo, position)
        }
    }

    /**
     * Example: null or empty toolbarItems hides the toolbar with GONE so it takes no space;
     * otherwise the array is copied into a list and clicks go to onToolbarItemSelected.
     */
    private fun updateToolbar() {
        val toolbarItems = toolbarItems
        if (toolbarItems != null && toolbarItems.isNotEmpty()) {
            toolbar!!.setVisibility(View.VISIBLE)
            toolbar!!.items = listOf(*toolbarItems)
            toolbar!!.onItemClick = { this.onToolbarItemClick(it) }
        }else{
            toolbar!!.setVisibility(View.GONE)
        }
    }

    private fun onToolbarItemClick(item: Item) {
        onToolbarItemSelected(item)
    }

    protected open fun onEventClicked(event: T) {}

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        isResumed = false
    }

    /**
     * Unregisters from the repository but keeps the field, so reshowing the same instance without
     * configure would not listen again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isResumed = false
        eventSource?.getObservable()?.removeListener(sourceObserver)
    }

    /**
     * initColors runs before setupComponents because setupComponents ends with refreshUi, which
     * applies those colours.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreate(savedInstanceState)

        val context = safeContext
        initColors(context)

        val builder =  getDefaultBuilder(context)
        val inflater = requireActivity().layoutInflater
        rootView = inflater.inflate(R.layout.dialog_day_events, null)
        builder.setView(rootView)

        setupComponents(rootView)


        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        // The fragment instance survives configuration changes, keeping date, source and adapter.
        setRetainInstance(true)


        return dialog
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    /**
     * Order matters: views are found first, the adapter exists before attachContextMenu and the
     * touch listener use it, and the month formatter is set before refreshUi needs it.
     */
    protected open fun setupComponents(view: View) {

        findComponents(view)

        // A left-to-right swipe goes back one day, right-to-left goes forward, both through the
        // date setter and its interval check.
        gestureDetector = GestureDetector(context, object : SwipeListener() {
            override fun onSwipeLeftToRight() {
                previousDay()
            }

            override fun onSwipeRightToLeft() {
                nextDay()
            }
        })

        eventsRecycler.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        eventsAdapter = createAdapter()
        attachContextMenu()
        eventsAdapter!!.addOnItemTouchListener { position, view, event -> this.onItemTouch(position, view, event) }

        eventsRecycler.setOnTouchListener { view, event -> this.onTouch(view, event) }
        eventsRecycler.setOnCreateContextMenuListener(this)
        if (eventsAdapter != null)
            eventsRecycler.setAdapter(eventsAdapter)
        exitButton.setOnClickListener { this.onExitClick(it) }

        bindButtons()

        dateMonthNameFormatter = DateFormatters.monthNameAltFormatter.withLocale(Locale.getDefault())

        refreshUi()
        updateToolbar()

        val toolbarColor = getThemeColor(R.attr.toolbar_background_color)
        toolbar!!.setToolbarBackgroundColor(toolbarColor)
    }


    private fun updateTitle() {
        setTitle(formatTitle(date))
    }


    /**
     * Header, list and title all read date, so each step reflects the current day.
     */
    protected fun refreshUi() {
        updateDayHeader()
        reloadEvents()
        updateTitle()
    }

    protected fun clearEvents() {
        events.clear()
    }

    /**
     * date is assigned before filterInterval, so the new date is checked against the interval from
     * any earlier configuration; the new interval applies to later changes.
     */
    fun configure(newDate: LocalDate?, newSource: EventRepository?, tags: Iterable<Any?>?, interval: Interval?) {
        date = newDate ?: LocalDate.now()
        selectedTags = tags
        eventSource = newSource
        filterInterval = interval
    }

    /**
     * A null source gives an empty list; results come ascending by default.
     */
    open fun eventsForDate(eventsSource: EventRepository?, date: LocalDate, sortOrder: AbstractEventsMap.SortOrder = AbstractEventsMap.SortOrder.ASC): List<T> {
        // The source holds the events this dialog lists, so its entries are of type T.
        @Suppress("UNCHECKED_CAST")
        val eventsList = eventsSource?.getEventsForDay(date, sortOrder) as List<T>?
        return eventsList ?: emptyList()
    }

    /**
     * Adds or removes a 4 dp gap above the bottom card; if either view's layout params are not
     * RelativeLayout ones it returns without changes.
     */
    fun setBottomSpacing(add: Boolean) {
        val layout = cardContainerBottom.layoutParams as? RelativeLayout.LayoutParams ?: return
        val spacingLayout = spaceBottom.layoutParams as? RelativeLayout.LayoutParams ?: return
        if (add) {
            layout.topMargin = DialogHelper.dpToPx(4)
            spacingLayout.height = DialogHelper.dpToPx(4)
        } else {
            layout.topMargin = 0
            spacingLayout.height = 0
        }
        cardContainerBottom.setLayoutParams(layout)
        cardContainerBottom.requestLayout()
        cardContainerBottom.invalidate()
        spaceBottom.setLayoutParams(spacingLayout)
        spaceBottom.requestLayout()
        spaceBottom.invalidate()
    }

    protected fun setTitle(newTitle: String?) {
        if (newTitle != null) {
            containerTitle.setVisibility(View.VISIBLE)
            lblDayTitle.setText(newTitle)
        } else {
            containerTitle.setVisibility(View.GONE)
        }
    }

    fun showWith(
            newDate: LocalDate?,
            newSource: EventRepository?,
            tags: Iterable<Any?>?, interval: Interval?, manager: FragmentManager, tag: String?) {
        configure(newDate, newSource, tags, interval)
        super.show(manager, tag)
    }

    /**
     * Does nothing before setupComponents has created the list and adapter, and leaves the current
     * items in place when no source is set.
     */
    protected fun reloadEvents() {
        val adapter = eventsAdapter
        if (!::eventsRecycler.isInitialized || adapter == null)
            return
        val events = eventSource ?: return

        adapter.setItems(eventsForDate(events, date))
        adapter.notifyDataSetChanged()
    }

    /**
     * Example: with today the 10th, date 9th shows the yesterday label in the default colour, 11th
     * shows tomorrow, and 14th hides the label with INVISIBLE so the header keeps its layout.
     */
    protected fun updateDayHeader() {
        val today = LocalDate.now()

        lblDayDdel.setText(date.dayOfMonth.toString())

        if (date.isEqual(today)) {
            lblDayDdel.setTextColor(colorToday)
            lblDayDescription.setVisibility(View.VISIBLE)
            lblDayDescription.setText(R.string.today)
        }
        else if (date.isEqual(today.minusDays(1))) {
            lblDayDdel.setTextColor(colorDefault)
            lblDayDescription.setVisibility(View.VISIBLE)
            lblDayDescription.setText(R.string.yesterday)
        } else if (date.isEqual(today.plusDays(1))) {
            lblDayDdel.setTextColor(colorDefault)
            lblDayDescription.setVisibility(View.VISIBLE)
            lblDayDescription.setText(R.string.tomorrow)
        } else {
            lblDayDdel.setTextColor(colorDefault)
            lblDayDescription.setVisibility(View.INVISIBLE)
        }

        lblDayWeekNameDdel.setText(WeekHelper.getShortDayNameForDate(date))
        // Joda's dayOfWeek is compared with the WeekDay codes to pick the weekend colours.
        if (date.dayOfWeek == WeekDay.SATURDAY.code) {
            lblDayWeekNameDdel.setTextColor(colorSaturday)
        } else if (date.dayOfWeek == WeekDay.SUNDAY.code) {
            lblDayWeekNameDdel.setTextColor(colorSunday)
        } else {
            lblDayWeekNameDdel.setTextColor(colorOther)
        }

        lblYearDdel.setText(date.year.toString())
        val monthName: String = dateMonthNameFormatter.print(date)
        // The formatter's month name is capitalised before display.
        lblMonthDdel.setText(StringUtils.capitalize(monthName))

    }
}
