/*
 * Builds the rows of a list of events. BaseEventAdapter maps each item's class to a view type,
 * creates a holder through the matching factory method and binds it, while EventListAdapter
 * supplies the factories and adjusts some rows after binding. Each factory wraps a kind-specific
 * event view in a GenericItemTooledView that carries the row's title, icon and its change, copy
 * and finish buttons. Flags read once at construction, plus the constructor options, are pushed
 * into new rows. The attach and detach hooks register a row's buttons and any paid indicator with
 * a RecyclerTouchDispatcher, or release them from it.
 */
package app.events

import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.PremiumManager
import calendar.EventHolder
import app.events4.BusinessEvent
import app.events4.ContributeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.BusinessEventViewInterface
import solrilix.bsg.workinghours4b.gui.views.events.ContributeEventView
import solrilix.bsg.workinghours4b.gui.views.events.NoteEventView
import solrilix.bsg.workinghours4b.gui.views.events.TravelEventView
import solrilix.bsg.workinghours4b.gui.views.events.WorkBankEventView
import solrilix.bsg.workinghours4b.gui.views.events.absence.HolidayView
import solrilix.bsg.workinghours4b.gui.views.events.absence.WorkAbsenceEventView
import solrilix.bsg.workinghours4b.gui.views.events.base.BaseShortEventView
import solrilix.bsg.workinghours4b.gui.views.events.working.WorkingEventView
import solrilix.bsg.workinghours4b.gui.views.events.working.WorkingProfileView
import app.helpers.LeaveTypeResources
import app.interval2.TimeInterval
import app.preferences2.AppPreferences
import touch.RecyclerTouchDispatcher
import app.ui.util.DialogHelper
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import calendar.ui2.ListBindingAdapter

/**
 * When editable is false, every row's change button is hidden. fragmentManager may be null and is
 * only handed on to event views. monthEnabled is passed to all eight event views as their month
 * mode.
 */
class EventListAdapter(
    private val editable: Boolean,
    private val fragmentManager: FragmentManager?,
    private val context: Context,
    private val monthEnabled: Boolean = false,
) : BaseEventAdapter() {

    /**
     * Set once in init from PremiumManager.hasMultipleJobs(). Rows created later still get the
     * value read then.
     */
    private var tagsVisible: Boolean = false

    /**
     * Read once from the paidUnpaidIndicator preference in init. This adapter does not re-read it
     * if the preference changes later.
     */
    private var paidIndicatorVisible: Boolean = false

    init {
        this.tagsVisible = PremiumManager.hasMultipleJobs()

        this.paidIndicatorVisible = AppPreferences.paidUnpaidIndicator.get(context)
    }

    /**
     * This is the shared last step of every factory. It hides the change button for read-only
     * lists and gives the row RecyclerView layout params: full list width, and height wrapped to
     * its content.
     */
    private fun configureItemView(itemView: GenericItemTooledView<*>) {
        if (!editable) {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            itemView.changeButton.visibility = View.GONE
        }
        itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Title and icon depend on the leave type, so they are set on every bind after the holder has
     * bound the event. This replaces the fixed holiday title and icon set when the holder was
     * created.
     */
    override fun bindHoliday(holder: EventHolder, holiday: HolidayEvent) {
        super.bindHoliday(holder, holiday)

        // Every factory returns a holder whose itemView is a GenericItemTooledView, so this cast
        // holds for rows created by this adapter.
        val tooledView: GenericItemTooledView<*> = holder.itemView as GenericItemTooledView<*>
        tooledView.setTitle(LeaveTypeResources.getLabelRes(holiday.type))
        tooledView.setIconResource(LeaveTypeResources.getIconRes(holiday.type))
        tooledView.setIconFilter(null)
    }

    override fun bindTravelEvent(holder: EventHolder, travelEvent: TravelEvent) {
        super.bindTravelEvent(holder, travelEvent)

        val tooledView: GenericItemTooledView<*> = holder.itemView as GenericItemTooledView<*>
        val finishButton: View = tooledView.finishButton
        // The finish button shows only for a zero-length interval. For example, startMillis 1000
        // and endMillis 1000 shows it, while endMillis 5000 hides it. Both cases set visibility,
        // so a recycled row never keeps the previous event's state.
        finishButton.visibility = if (travelEvent.interval.startMillis == travelEvent.interval.endMillis) View.VISIBLE else View.GONE
    }

    /**
     * Runs for every item that is a WorkingEvent, after the holder has bound it, and picks the
     * title and icon from the interval's completeness.
     */
    override fun bindEvent(holder: EventHolder, event: WorkingEvent) {
        super.bindEvent(holder, event)

        val interval: TimeInterval = event.interval
        val tooledView: GenericItemTooledView<*> = holder.itemView as GenericItemTooledView<*>
        // Both branches set the title and the icon, so a recycled row that showed a complete event
        // switches back correctly for an incomplete one.
        if (interval.isComplete) {
            tooledView.setTitle(R.string.title_workevent)
            tooledView.setIconResource(R.drawable.ic_workingevent)
        } else {
            tooledView.setTitle(R.string.title_workingevent)
            tooledView.setIconResource(R.drawable.ic_workingevent_ongoing)
        }
    }

    /**
     * This is the only factory that sets no title or icon on the wrapper. It only clears the icon
     * filter.
     */
    override fun createContributeViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val itemView: ContributeEventView = ContributeEventView(context)
        itemView.setFragmentManager(fragmentManager)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)
        itemView.setPaidIndicatorVisible(paidIndicatorVisible)

        val tooledView: GenericItemTooledView<ContributeEventView> = GenericItemTooledView<ContributeEventView>(context)
        tooledView.setContainedItemView(itemView)
        tooledView.setIconFilter(null)
        configureItemView(tooledView)

        return ContributeEventViewHolder(tooledView)
    }

    /**
     * The title and icon set here are overwritten by bindHoliday on every bind with the ones for
     * the event's leave type.
     */
    override fun createHolidayViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val tooledView: GenericItemTooledView<HolidayView> = GenericItemTooledView<HolidayView>(context)

        val itemView: HolidayView = HolidayView(context)
        itemView.setPaidIndicatorVisible(paidIndicatorVisible)
        itemView.setFragmentManager(fragmentManager)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)

        tooledView.setContainedItemView(itemView)
        tooledView.setTitle(R.string.title_holiday)
        tooledView.setIconResource(R.drawable.ic_holiday)
        tooledView.setIconFilter(null)
        configureItemView(tooledView)

        return HolidayEventViewHolder(tooledView)
    }

    /**
     * Note views get no paid-indicator setting.
     */
    override fun createNoteViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val itemView: NoteEventView = NoteEventView(context)
        itemView.setFragmentManager(fragmentManager)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)

        val tooledView: GenericItemTooledView<NoteEventView> = GenericItemTooledView<NoteEventView>(context)
        tooledView.setContainedItemView(itemView)
        tooledView.setTitle(R.string.title_noteevent)
        tooledView.setIconResource(R.drawable.ic_noteevent)
        tooledView.setIconFilter(null)
        // This is the only factory that makes the copy button visible, so note rows are the only
        // ones created with it shown.
        tooledView.copyButton.visibility = View.VISIBLE
        configureItemView(tooledView)

        return NoteEventViewHolder(tooledView)
    }


    /**
     * The finish button's visibility is not set here. bindTravelEvent sets it on every bind from
     * the event's interval.
     */
    override fun createTravelViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val itemView: TravelEventView = TravelEventView(context)
        itemView.setFragmentManager(fragmentManager)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)
        itemView.setPaidIndicatorVisible(paidIndicatorVisible)

        val tooledView: GenericItemTooledView<TravelEventView> = GenericItemTooledView<TravelEventView>(context)
        tooledView.setContainedItemView(itemView)
        tooledView.setTitle(R.string.title_travelevent)
        tooledView.setIconResource(R.drawable.ic_traveling)
        tooledView.setIconFilter(null)
        configureItemView(tooledView)

        return TravelEventViewHolder(tooledView)
    }

    /**
     * The cast holds because onCreateViewHolder only returns EventHolder instances.
     */
    override fun onAttachingInternalComponents(
        holder: RecyclerView.ViewHolder,
        listener: RecyclerTouchDispatcher,
    ) {
        attachListeners(holder as EventHolder, listener)
    }

    /**
     * Undoes onAttachingInternalComponents for the same holder and dispatcher.
     */
    override fun onDetachingInternalComponents(
        holder: RecyclerView.ViewHolder,
        listener: RecyclerTouchDispatcher,
    ) {
        detachListeners(holder as EventHolder, listener)
    }

    /**
     * Built like the travel factory, with the work-absence title and icon.
     */
    override fun createWorkAbsenceViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val itemView: WorkAbsenceEventView = WorkAbsenceEventView(context)
        itemView.setFragmentManager(fragmentManager)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)
        itemView.setPaidIndicatorVisible(paidIndicatorVisible)

        val tooledView: GenericItemTooledView<WorkAbsenceEventView> = GenericItemTooledView<WorkAbsenceEventView>(context)
        tooledView.setContainedItemView(itemView)
        tooledView.setTitle(R.string.title_workabsence)
        tooledView.setIconResource(R.drawable.ic_workabsence)
        tooledView.setIconFilter(null)
        configureItemView(tooledView)

        return WorkAbsenceEventViewHolder(tooledView)
    }

    /**
     * This row type is used for BusinessEvent items. Like the working-profile view, this view is
     * given no fragment manager.
     */
    override fun createWorkBankViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val itemView: WorkBankEventView = WorkBankEventView(context)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)
        itemView.setPaidIndicatorVisible(paidIndicatorVisible)

        val tooledView: GenericItemTooledView<WorkBankEventView> = GenericItemTooledView<WorkBankEventView>(context)
        tooledView.setContainedItemView(itemView)
        tooledView.setTitle(R.string.title_workbank)
        tooledView.setIconResource(R.drawable.ic_workbank)
        tooledView.setIconFilter(null)
        configureItemView(tooledView)

        return WorkBankEventViewHolder(tooledView)
    }

    /**
     * Starts with the ongoing title and icon. bindEvent switches them to the finished ones when
     * the event's interval is complete.
     */
    override fun createWorkingViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val tooledView: GenericItemTooledView<WorkingEventView> = GenericItemTooledView<WorkingEventView>(context)

        val itemView: WorkingEventView = WorkingEventView(context)
        itemView.setPaidIndicatorVisible(paidIndicatorVisible)
        itemView.setFragmentManager(fragmentManager)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)

        tooledView.setContainedItemView(itemView)
        tooledView.setTitle(R.string.title_workingevent)
        tooledView.setIconResource(R.drawable.ic_workingevent_ongoing)
        tooledView.setIconFilter(null)
        configureItemView(tooledView)

        return WorkingEventViewHolder(tooledView)
    }


    /**
     * Only forwards to the inherited setItems; a null collection is passed on as it is.
     */
    override fun setItems(items: Collection<Any>?) {
        super.setItems(items)
    }

    /**
     * Profile rows hide notifications and the paid indicator regardless of the preference. This is
     * the only factory that gives the icon a non-null filter.
     */
    override fun createWorkingProfileViewHolder(parent: ViewGroup): EventHolder {
        val context: Context = parent.context
        val tooledView: GenericItemTooledView<WorkingProfileView> = GenericItemTooledView<WorkingProfileView>(context)

        val itemView: WorkingProfileView = WorkingProfileView(context)
        itemView.setMonthEnable(monthEnabled)
        itemView.setTagsVisible(tagsVisible)
        itemView.setNotificationsVisible(false)
        itemView.setPaidIndicatorVisible(false)

        tooledView.setContainedItemView(itemView)
        tooledView.setTitle(R.string.title_workingprofile)
        tooledView.setIconResource(R.drawable.ic_workingevent_workingprofile)

        // The colour resolved from android.R.color.black is passed to setIconFilter in place of
        // the null that the other factories use.
        val inactiveColor: Int = DialogHelper.resolveColor(context, android.R.color.black)
        tooledView.setIconFilter(inactiveColor)
        configureItemView(tooledView)

        return WorkingProfileViewHolder(tooledView)
    }

    // Action codes: 1 change, 2 paid indicator, 3 copy, 4 finish.
    protected fun attachListeners(holder: EventHolder, listener: RecyclerTouchDispatcher) {
        // Every factory wraps its event view in a GenericItemTooledView, so this cast holds for
        // holders of this adapter.
        val itemView: GenericItemTooledView<*> = holder.itemView as GenericItemTooledView<*>
        // All three buttons are registered regardless of their current visibility, so a button
        // hidden on one event kind is still wired if it becomes visible.
        listener.attachSwipe(itemView.changeButton, itemView, 1)
        listener.attachSwipe(itemView.copyButton, itemView, 3)
        listener.attachSwipe(itemView.finishButton, itemView, 4)

        // This is the contained event view. Only views implementing BusinessEventViewInterface can
        // offer a paid indicator, and even then the indicator may be null.
        val child: Any? = itemView.itemView
        if (child is BusinessEventViewInterface) {
            val businessEventViewInterface: BusinessEventViewInterface = child as BusinessEventViewInterface
            if (businessEventViewInterface.paidIndicator != null) {
                listener.attachSwipe(
                    businessEventViewInterface.paidIndicator,
                    itemView,
                    2
                )
            }
        }
    }

    /**
     * Releases the change, copy and finish buttons and any paid indicator from the dispatcher when
     * a holder's internal components are detached.
     */
    protected fun detachListeners(holder: EventHolder, listener: RecyclerTouchDispatcher) {
        // Releases exactly the views that attachListeners registers. The two methods must change
        // together when a button is added or removed, or a view stays registered with the
        // dispatcher.
        val itemView: GenericItemTooledView<*> = holder.itemView as GenericItemTooledView<*>
        listener.detachSwipe(itemView.changeButton)
        listener.detachSwipe(itemView.copyButton)
        listener.detachSwipe(itemView.finishButton)

        val child: Any? = itemView.itemView
        if (child is BusinessEventViewInterface) {
            val businessEventViewInterface: BusinessEventViewInterface = child as BusinessEventViewInterface
            // Skipped when the view has no paid indicator, matching the check in attachListeners.
            if (businessEventViewInterface.paidIndicator != null) {
                listener.detachSwipe(businessEventViewInterface.paidIndicator)
            }
        }
    }


    companion object 
}

/**
 * A list of events of every kind. Each kind has its own view type and holder; subclasses build
 * the holders and may adjust a row after the holder has bound its event.
 */
abstract class BaseEventAdapter : ListBindingAdapter() {

    /**
     * Subclasses supply one factory per view type. onCreateViewHolder picks the factory by the
     * TYPE_ constant that getItemViewType returned for the item.
     */
    abstract fun createContributeViewHolder(parent: ViewGroup): EventHolder

    abstract fun createHolidayViewHolder(parent: ViewGroup): EventHolder

    abstract fun createNoteViewHolder(parent: ViewGroup): EventHolder

    abstract fun createTravelViewHolder(parent: ViewGroup): EventHolder

    abstract fun createWorkAbsenceViewHolder(parent: ViewGroup): EventHolder

    abstract fun createWorkBankViewHolder(parent: ViewGroup): EventHolder

    abstract fun createWorkingViewHolder(parent: ViewGroup): EventHolder

    abstract fun createWorkingProfileViewHolder(parent: ViewGroup): EventHolder

    /**
     * This is a hook for subclasses. An override has to call super, or the holder never binds the
     * event.
     */
    open fun bindHoliday(holder: EventHolder, holiday: HolidayEvent) {
        holder.bind(holiday)
    }

    open fun bindTravelEvent(holder: EventHolder, travelEvent: TravelEvent) {
        holder.bind(travelEvent)
    }

    open fun bindEvent(holder: EventHolder, event: WorkingEvent) {
        holder.bind(event)
    }

    /** An item of a kind no holder shows throws. */
    override fun getItemViewType(position: Int): Int = when (val item = getItemAt(position)) {
        is ContributeEvent -> TYPE_CONTRIBUTE
        is HolidayEvent -> TYPE_HOLIDAY
        is NoteEvent -> TYPE_NOTE
        is TravelEvent -> TYPE_TRAVEL
        is WorkAbsenceEvent -> TYPE_WORK_ABSENCE
        is BusinessEvent -> TYPE_WORK_BANK
        is WorkingProfile -> TYPE_WORKING_PROFILE
        is WorkingEvent -> TYPE_WORKING
        else -> throw IllegalArgumentException("No view for ${item.javaClass.name}")
    }

    /**
     * Any type not matched above, TYPE_WORKING included, falls through to the working factory.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder = when (viewType) {
        TYPE_CONTRIBUTE -> createContributeViewHolder(parent)
        TYPE_HOLIDAY -> createHolidayViewHolder(parent)
        TYPE_NOTE -> createNoteViewHolder(parent)
        TYPE_TRAVEL -> createTravelViewHolder(parent)
        TYPE_WORK_ABSENCE -> createWorkAbsenceViewHolder(parent)
        TYPE_WORK_BANK -> createWorkBankViewHolder(parent)
        TYPE_WORKING_PROFILE -> createWorkingProfileViewHolder(parent)
        else -> createWorkingViewHolder(parent)
    }

    /**
     * Only holidays, travel events and working events go through the overridable hooks. Every
     * other kind is left to the inherited bindItem.
     */
    override fun bindItem(holder: EventHolder, position: Int) {
        // A when takes its first matching branch, so an item that is both a TravelEvent and a
        // WorkingEvent would only reach bindTravelEvent.
        when (val item = getItemAt(position)) {
            is HolidayEvent -> bindHoliday(holder, item)
            is TravelEvent -> bindTravelEvent(holder, item)
            is WorkingEvent -> bindEvent(holder, item)
            else -> super.bindItem(holder, position)
        }
    }

    /**
     * These are view-type ids. They only need to be distinct, and getItemViewType and
     * onCreateViewHolder must agree on every one of them.
     */
    companion object {
        const val TYPE_CONTRIBUTE = 1
        const val TYPE_HOLIDAY = 2
        const val TYPE_NOTE = 3
        const val TYPE_TRAVEL = 4
        const val TYPE_WORK_ABSENCE = 5
        const val TYPE_WORK_BANK = 6
        const val TYPE_WORKING = 7
        const val TYPE_WORKING_PROFILE = 8
    }
}
