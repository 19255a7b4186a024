/*
 * Manages the events of one work date: it attaches swipe and context-menu listeners to an
 * ItemListAdapter, opens picker dialogs to create, edit or duplicate each event type, and deletes,
 * shares or marks events paid through visitor objects passed to BusinessEvent.applyTo. Every
 * picker reports back through onEventChanged, which starts a background calendar sync and fires
 * onDateChangedCallback when the saved event landed on another day. bindEventList has to run
 * before context menus work, because it builds the menuActions list that onMenuItemClick maps back
 * by index. Which actions are enabled for an event is recomputed in updateMenuActions each time a
 * context menu opens.
 */
package app.workdate

import android.app.Activity
import android.content.Context
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import app.adapter.ItemListAdapter
import app.calendar2.CalendarEvents
import app.calendar2.EventCalendarSync
import app.database.FirebaseDatabaseManager
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.event2.BaseEvent
import app.interval2.TimeInterval
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.event.BusinessEvent
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import fragmentutils.DialogShownChecker
import app.helpers.EventShortcutUi
import app.helpers.IntervalUtils
import app.helpers.TimeTransactionManager
import app.interval.PaidInterval as CostInterval
import app.interval.PaidInterval
import touch.OnItemContextMenuListener
import touch.OnSwipeListener
import app.menu.MenuAction
import app.payroll.report.AbstractEventVisitor
import app.payroll.report.EntryHandler
import app.preferences2.AppPreferences
import app.text.Base64Codec
import app.ui.dialogs.ConfirmDialogHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.essenceguikit.views.flowToolbar.FlowToolbar4b
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.QRCodeShareDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.WorkBankEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence.HolidayPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence.WorkAbsencePickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.contribute.ContributeEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.noteEvent.NoteEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.pause.PauseEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.travel.TravelEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base.AbstractWorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.events.NoteEventView
import org.joda.time.LocalDate
import workingdays.ui.WorkingDaysFragment
import org.joda.time.YearMonth
import java.util.concurrent.Executors
import kotlin.math.abs

class WorkDateEventHandler(private val fragmentManager: FragmentManager,
                           private val context: Context) {

    /**
     * Called from onEventChanged only when the saved event's start date differs from the date the
     * dialog was opened for.
     */
    private var onDateChangedCallback: ((LocalDate) -> Unit)? = null
    /**
     * Called by the month menu action with the YearMonth of the chosen event's start.
     */
    private var onMonthChangedCallback: ((YearMonth) -> Unit)? = null

    /**
     * Adapter attached by bindEventList; menu clicks and deletion read the selected event from it
     * by position.
     */
    private var eventList: ItemListAdapter? = null
    /**
     * Kept so that unbindEventList can remove the same listener instance it added.
     */
    private var internalClickListener: OnSwipeListener? = null
    private var contextMenuListener: OnItemContextMenuListener? = null
    /**
     * Adapter position of the item whose context menu was opened last. It is set before any menu
     * item of that menu can be clicked and cleared after a successful delete.
     */
    private var selectedPosition: Int? = null

    /**
     * Each action field holds the MenuAction that bindEventList created for it, or null when its
     * preference or flag was off at bind time. onMenuActionSelected matches clicks against these
     * fields by key.
     */
    private var shareAction: MenuAction? = null
    private var paidAction: MenuAction? = null
    private var unpaidAction: MenuAction? = null
    private var dayAction: MenuAction? = null
    private var monthAction: MenuAction? = null
    private var bankAction: MenuAction? = null
    private var duplicateAction: MenuAction? = null

    /**
     * Index i holds the action whose itemId is i + 10, because addMenuAction appends and derives
     * the id from the list size.
     */
    private val menuActions: MutableList<MenuAction> = ArrayList()
    /**
     * Maps each item added to the context menu now on screen to its MenuAction itemId. It is
     * cleared and refilled every time a context menu opens.
     */
    private val menuItemActions: MutableMap<MenuItem, Int> = LinkedHashMap()

    /**
     * recurringEnabled and bankEnabled are read in bindEventList, to decide whether the day and
     * month actions exist, and in updateMenuActions, to decide whether they are enabled. They
     * therefore need to be set before binding.
     */
    private var recurringEnabled: Boolean = false
    private var bankEnabled: Boolean = false
    /**
     * Whether the cached work bank was enabled when the list was bound; it decides whether the
     * bank action is created.
     */
    private var canAddBank: Boolean = false


    /**
     * Opens the edit dialog that matches the event's type. onMenuItemClick uses it for the edit
     * item, and getEventListener exposes it to other callers.
     */
    private val eventListener = object : EntryHandler {

        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            editWorkBankEvent(workBankEvent)
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            editContributeEvent(contributeEvent)
        }

        override fun onPauseRecord(holiday: HolidayEvent) {
            editHoliday(holiday)
        }

        override fun onWork(workingProfile: WorkingProfile) {
            throw UnsupportedOperationException("Not supported yet")
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            editWorkAbsence(workAbsence)
        }

        // A working event whose interval is entirely pause goes to the pause picker. Any other
        // working event goes to the working picker.
        override fun onAbsence(workingEvent: WorkingEvent) {
            if (workingEvent.interval.isPause) {
                editPauseEvent(workingEvent)
                return
            }
            // Captured before editing so that onEventChanged can tell whether the edit moved the
            // event to another day.
            val date = workingEvent.interval.start.toLocalDate()
            // The dialog is skipped when one with the same tag is already showing or when the
            // fragment manager is destroyed.
            if (!DialogShownChecker.isShown(fragmentManager, "working event picker on modify from working dialog days")
                    && !fragmentManager.isDestroyed) {
                // A failure to show the dialog is printed and reported to Crashlytics, so the list
                // keeps running.
                try {
                    val dialog: AbstractWorkingEventPickerDialog = WorkingEventPickerDialog()
                    dialog.show(workingEvent, { event: Any? -> onEventChanged(event as? BusinessEvent, date) }, fragmentManager,
                            "working event picker on modify from working dialog days")
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        override fun onTotals(noteEvent: NoteEvent) {
            editNoteEvent(noteEvent)
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            editTravelEvent(travelEvent)
        }

        override fun onExpense(fakeEvent: FakeEvent) {
            throw Exception("Unsupported event type FakeEvent")
        }

    }
    /**
     * Serializes the event, Base64-encodes the bytes and shows the text as a QR code. Only working
     * and travel events are overridden here, and updateMenuActions enables share for only those
     * two types.
     */
    private val shareListener = object : AbstractEventVisitor() {

        override fun onAbsence(workingEvent: WorkingEvent) {
            val code = Base64Codec.encodeBase64(BaseEvent.serialize(workingEvent))
            QRCodeShareDialog().show(code, context.getString(2131887443), fragmentManager,
                    "Share from working date dialog events")
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            val code = Base64Codec.encodeBase64(TravelEvent.serialize(travelEvent))
            QRCodeShareDialog().show(code, context.getString(2131887393), fragmentManager,
                    "Share from travel date dialog events")
        }

        override fun handleEvent(businessEvent: BusinessEvent) {
            throw UnsupportedOperationException("Not supported yet")
        }

    }
    private val paidListener = MarkPaidListener()
    private val unpaidListener = MarkUnpaidListener()
    /**
     * Each handler copies the event with its copy constructor and clears id and externalId, so the
     * copy carries neither identifier of the original. It then opens the same dialog used for
     * editing that type.
     */
    private val duplicateListener = object : AbstractEventVisitor() {

        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            val copy = WorkBankEvent(workBankEvent)
            copy.id = null
            copy.externalId = null
            editWorkBankEvent(copy)
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            val copy = ContributeEvent(contributeEvent)
            copy.id = null
            copy.externalId = null
            editContributeEvent(copy)
        }

        override fun onPauseRecord(holiday: HolidayEvent) {
            val copy = HolidayEvent(holiday)
            copy.id = null
            copy.externalId = null
            editHoliday(copy)
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            val copy = WorkAbsenceEvent(workAbsence)
            copy.id = null
            copy.externalId = null
            editWorkAbsence(copy)
        }

        // A pause copy goes to the pause picker. Other working copies go to
        // EventShortcutUi.showIntervalPicker instead of the working picker, with the original
        // start date as the reference for onEventChanged.
        override fun onAbsence(workingEvent: WorkingEvent) {
            val copy = WorkingEvent(workingEvent)
            copy.id = null
            copy.externalId = null
            if (workingEvent.interval.isPause) {
                editPauseEvent(copy)
                return
            }
            val date = copy.interval.start.toLocalDate()
            EventShortcutUi.showIntervalPicker(copy, fragmentManager) { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }

        override fun onTotals(noteEvent: NoteEvent) {
            val copy = NoteEvent(noteEvent)
            copy.id = null
            copy.externalId = null
            editNoteEvent(copy)
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            val copy = TravelEvent(travelEvent)
            copy.id = null
            copy.externalId = null
            editTravelEvent(copy)
        }

        override fun handleEvent(businessEvent: BusinessEvent) {
            throw UnsupportedOperationException("Not supported yet")
        }

    }
    /**
     * handleEvent deletes from the database and the calendar. Only work bank events get extra
     * handling: they may first ask whether to undo their effect on the bank.
     */
    private val deleteListener: AbstractEventVisitor = object : AbstractEventVisitor() {

        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            // Only events with a positive paid duration reach the bank question. Zero-length
            // events and types other than SubFromBank and AddToBank are deleted at once.
            if (workBankEvent.paidDuration.duration.millis > 0L) {
                when (workBankEvent.type) {
                    WorkBankEvent.BusinessEventType.SubFromBank -> {
                        // A yes answer books an opposite-direction bank event of the same size,
                        // job and start date before deleting, when the bank adds hours itself. A
                        // no answer deletes without touching the bank.
                        ConfirmDialogHelper.showYesNo(context, 2131886288, 2131886158, {
                            // Give the subtracted time back to the bank before deleting
                            val localCache = mainActivity!!.localCache
                            // The reversing bank entry uses the hourly cost of the event being
                            // deleted.
                            val hourlyCost = workBankEvent.paidDuration.hourlyCost
                            val workBank = localCache.timeCache.getTime()
                            if (workBank.autoAddHours) {
                                // abs strips any sign from computeMillis, so the direction comes
                                // only from the type argument. For example, a result of -7 200 000
                                // ms books 7 200 000 ms as AddToBank.
                                TimeTransactionManager.applyToCache(localCache, context,
                                        abs(workBank.computeMillis(workBankEvent, false)), hourlyCost,
                                        WorkBankEvent.BusinessEventType.AddToBank, workBankEvent.jobId,
                                        workBankEvent.interval.start.toLocalDate(), true, false)
                            }
                            // Both answers delete the event; they differ only in whether the bank
                            // is reversed first.
                            handleEvent(workBankEvent)
                        }, {
                            handleEvent(workBankEvent)
                        })
                        // The return stops the trailing handleEvent from deleting the event before
                        // the user has answered.
                        return
                    }
                    WorkBankEvent.BusinessEventType.AddToBank -> {
                        // Mirror of the SubFromBank branch: a yes answer books a SubFromBank of
                        // the same size before deleting.
                        ConfirmDialogHelper.showYesNo(context, 2131886288, 2131886159, {
                            // Take the added time back from the bank before deleting
                            val localCache = mainActivity!!.localCache
                            val hourlyCost = workBankEvent.paidDuration.hourlyCost
                            val workBank = localCache.timeCache.getTime()
                            if (workBank.autoAddHours) {
                                TimeTransactionManager.applyToCache(localCache, context,
                                        abs(workBank.computeMillis(workBankEvent, false)), hourlyCost,
                                        WorkBankEvent.BusinessEventType.SubFromBank, workBankEvent.jobId,
                                        workBankEvent.interval.start.toLocalDate(), true, false)
                            }
                            handleEvent(workBankEvent)
                        }, {
                            handleEvent(workBankEvent)
                        })
                        return
                    }
                    else -> {
                        // Work bank types other than these two are deleted without any question.
                        handleEvent(workBankEvent)
                        return
                    }
                }
            }
            handleEvent(workBankEvent)
        }

        // The database delete runs on the calling thread. The calendar removal is handed to its
        // own background thread.
        override fun handleEvent(businessEvent: BusinessEvent) {
            FirebaseDatabaseManager.deleteEvent(businessEvent)
            removeFromCalendar(businessEvent, context)
        }

    }

    fun setOnDateChangedCallback(callback: ((LocalDate) -> Unit)?) {
        this.onDateChangedCallback = callback
    }

    fun setOnMonthChangedCallback(callback: ((YearMonth) -> Unit)?) {
        this.onMonthChangedCallback = callback
    }

    /**
     * Must be set before bindEventList for the day action to be created. A later change still
     * affects whether an existing day action is enabled.
     */
    fun setRecurringEnabled(recurringEnabled: Boolean) {
        this.recurringEnabled = recurringEnabled
    }

    /**
     * Must be set before bindEventList for the month action to be created. A later change still
     * affects whether an existing month action is enabled.
     */
    fun setBankEnabled(bankEnabled: Boolean) {
        this.bankEnabled = bankEnabled
    }


    /**
     * Seven add items are always present. The subtract and add work bank items are appended only
     * when the cached work bank reports enabled, and a null anywhere in that chain counts as
     * disabled. The item ids must match the strings handled in onToolbarItemSelected.
     */
    fun getToolbarItems(): Array<FlowToolbar4b.Item> {
        val items = mutableListOf<FlowToolbar4b.Item>()
        items.add(FlowToolbar4b.Item("ADD_NOTE", R.drawable.app_ic_c13, null))

        items.add(FlowToolbar4b.Item("ADD_HOLIDAY", R.drawable.app_ic_c29, null))
        items.add(FlowToolbar4b.Item("ADD_SICK_LEAVE", R.drawable.app_ic_c53, null))
        items.add(FlowToolbar4b.Item("ADD_TRAVEL", R.drawable.app_ic_c67, null))
        items.add(FlowToolbar4b.Item("ADD_EXPENSE", R.drawable.app_ic_c17, null))
        items.add(FlowToolbar4b.Item("ADD_BONUS", R.drawable.app_ic_c7, null))
        items.add(FlowToolbar4b.Item("ADD_WORK_ABSENCE", R.drawable.app_ic_c278, null))


        // This reads the cache on every call and does not use the bankEnabled field.
        val bankEnabled = MainActivity.fromContext(context)?.localCache?.timeCache?.getTime()?.isEnabled == true
        if (bankEnabled) {
            items.add(FlowToolbar4b.Item("SUB_WORK_BANK_EVENT", R.drawable.app_ic_c26, null))
            items.add(FlowToolbar4b.Item("ADD_WORK_BANK_EVENT", R.drawable.app_ic_c59, null))
        }

        return Array(items.size) { items[it] }
    }

    /**
     * Maps toolbar ids to pickers for the given date, and unknown ids are ignored. Holiday and
     * sick leave share one picker with different types, as do bonus and expense, and the two work
     * bank items differ only in direction.
     */
    fun onToolbarItemSelected(item: FlowToolbar4b.Item, date: LocalDate) {
        when (item.id) {
            "ADD_SICK_LEAVE" -> pickNewHoliday(HolidayEvent.HolidayType.SickLeave, date)
            "ADD_NOTE" -> pickNewNoteEvent(date)
            "ADD_BONUS" -> pickNewContributeEvent(ContributeEvent.ContributeType.bonus, date)
            "SUB_WORK_BANK_EVENT" -> pickNewWorkBankEvent(WorkBankEvent.BusinessEventType.SubFromBank, date)
            "ADD_HOLIDAY" -> pickNewHoliday(HolidayEvent.HolidayType.Holiday, date)
            "ADD_WORK_BANK_EVENT" -> pickNewWorkBankEvent(WorkBankEvent.BusinessEventType.AddToBank, date)
            "ADD_TRAVEL" -> pickNewTravelEvent(date)
            "ADD_WORK_ABSENCE" -> pickNewWorkAbsence(date)
            "ADD_EXPENSE" -> pickNewContributeEvent(ContributeEvent.ContributeType.expense, date)
        }
    }

    /**
     * A null title throws at the !! operator. The first action after a bind gets id 10, the third
     * gets id 12.
     */
    fun addMenuAction(title: String?): MenuAction {
        // Menu action ids start at 10, so (id - 10) is the index in menuActions
        val action = MenuAction(title!!, menuActions.size + 10, true)
        menuActions.add(action)
        return action
    }

    /**
     * A null adapter leaves the current binding untouched. Otherwise earlier listeners and actions
     * are dropped first, so repeated binds do not stack listeners and ids restart at 10.
     */
    fun bindEventList(adapter: ItemListAdapter?) {
        if (adapter == null)
            return

        unbindEventList()
        // Dispatches on click.direction. A value of 1 opens the context menu through a long click,
        // 2 toggles paid, 3 copies a note to the clipboard, and 4 recomputes a travel event's end.
        val clickListener = OnSwipeListener { click, position ->
            if (click.direction == 1) {
                click.targetView.performLongClick()
                return@OnSwipeListener
            }
            val componentId = click.direction
            if (componentId == 2) {
                // Toggle the paid state
                val event = adapter.getItemAt(position) as BusinessEvent?
                if (event?.id != null) {
                    event.isPaid = !event.isPaid
                    // Items without an id are left alone. Otherwise the flipped flag is written
                    // back at once.
                    FirebaseDatabaseManager.updateEventSelf(event)
                }
            } else if (click.direction == 3) {
                val view = click.targetView
                // Only a note inside a GenericItemTooledView is copied; any other view is ignored.
                if (view is GenericItemTooledView<*>) {
                    (view.itemView as? NoteEventView)?.copyToClipboard()
                }
            } else if (click.direction == 4 && click.targetView is GenericItemTooledView<*>) {
                // Recompute the end of the travel
                val travelEvent = adapter.getItemAt(position) as? TravelEvent
                if (travelEvent?.id != null) {
                    // The new end is the effective start of the current interval under the
                    // rounding preference. The start and hourly cost are kept unchanged.
                    val preference = AppPreferences.roundingMode.getValue(context)
                    val end = IntervalUtils.getEffectiveStart(travelEvent.interval, preference)
                    val start = travelEvent.interval.start
                    val hourlyCost = travelEvent.interval.hourlyCost
                    travelEvent.interval = PaidInterval(start, end, hourlyCost)
                    FirebaseDatabaseManager.updateEventSelf(travelEvent)
                }
            }
        }
        internalClickListener = clickListener
        adapter.addOnInternalComponentClickListener(clickListener)
        // Records the position, inflates the base menu, sets the enabled flags for this event's
        // type, then appends only the enabled custom actions.
        val menuListener = OnItemContextMenuListener { menu, view, _, position ->
            selectedPosition = position
            val activity = view.context as? Activity ?: return@OnItemContextMenuListener
            activity.menuInflater.inflate(2131623944, menu)
            // This cast assumes every adapter item is a BusinessEvent.
            updateMenuActions(adapter.getItemAt(position) as BusinessEvent)
            menuItemActions.clear()
            for (action in menuActions) {
                if (action.enabled) {
                    val item = menu.add(action.title)
                    menuItemActions[item] = action.itemId
                }
            }
            // Every item, whether inflated or added, routes its click through onMenuItemClick.
            for (index in 0 until menu.size()) {
                menu.getItem(index).setOnMenuItemClickListener { item -> onMenuItemClick(item) }
            }
            selectedPosition = position
        }
        contextMenuListener = menuListener
        adapter.addOnCreateContextMenuListener(menuListener)
        // Creation order fixes the ids: share is always 10. For example, with the paid indicator
        // on, recurring on, bankEnabled off and the bank available, paid is 11, unpaid 12, day 13,
        // bank 14 and duplicate 15.
        shareAction = addMenuAction(context.getString(2131887235) + " QRCode")
        if (AppPreferences.paidUnpaidIndicator.getValue(context)) {
            paidAction = addMenuAction(context.getString(2131887233))
            unpaidAction = addMenuAction(context.getString(2131887234))
        }
        if (recurringEnabled) {
            dayAction = addMenuAction(context.getString(2131887238))
        }
        if (bankEnabled) {
            monthAction = addMenuAction(context.getString(2131887239))
        }
        // Read once at bind time, so the bank action stays absent even if the bank is enabled
        // later.
        canAddBank = mainActivity?.localCache?.timeCache?.getTime()?.isEnabled == true
        if (canAddBank) {
            bankAction = addMenuAction(context.getString(2131886128))
        }
        duplicateAction = addMenuAction(context.getString(2131886357))
        // Assigned last, so the unbind at the start of the next bind removes the listeners from
        // this adapter.
        eventList = adapter
    }

    /**
     * Detaches both listeners from the bound adapter and drops the actions and the item map.
     */
    fun unbindEventList() {
        val clickListener = internalClickListener
        if (clickListener != null) {
            eventList?.removeOnInternalComponentClickListener(clickListener)
        }
        val menuListener = contextMenuListener
        if (menuListener != null) {
            eventList?.removeOnCreateContextMenuListener(menuListener)
        }
        internalClickListener = null
        shareAction = null
        duplicateAction = null
        paidAction = null
        unpaidAction = null
        bankAction = null
        menuActions.clear()
        menuItemActions.clear()
    }

    /**
     * Visits the event to set the enabled flag of each action for its type; null action fields are
     * skipped. Paid is offered only when the event is unpaid, and unpaid only when it is paid. Day
     * and month also need their flags on this handler.
     */
    private fun updateMenuActions(event: BusinessEvent) {
        event.applyTo(object : EntryHandler {

            private fun setEnabled(share: Boolean, paid: Boolean, unpaid: Boolean, day: Boolean,
                                   month: Boolean, bank: Boolean) {
                shareAction?.enabled = share
                paidAction?.enabled = paid
                unpaidAction?.enabled = unpaid
                dayAction?.enabled = day && isRecurringEnabled()
                monthAction?.enabled = month && isBankEnabled()
                bankAction?.enabled = bank
            }

            override fun onPaidPause(workBankEvent: WorkBankEvent) {
                setEnabled(false, !workBankEvent.isPaid, workBankEvent.isPaid, true, true, false)
            }

            override fun onPause(contributeEvent: ContributeEvent) {
                setEnabled(false, !contributeEvent.isPaid, contributeEvent.isPaid, true, true, false)
            }

            override fun onPauseRecord(holiday: HolidayEvent) {
                setEnabled(false, false, false, true, true, false)
            }

            override fun onWork(workingProfile: WorkingProfile) {
                setEnabled(false, false, false, true, true, false)
            }

            override fun onDay(workAbsence: WorkAbsenceEvent) {
                setEnabled(false, !workAbsence.isPaid, workAbsence.isPaid, true, true, false)
            }

            override fun onAbsence(workingEvent: WorkingEvent) {
                // Working events are the only type for which the bank action is enabled.
                setEnabled(true, !workingEvent.isPaid, workingEvent.isPaid, true, true, true)
            }

            override fun onTotals(noteEvent: NoteEvent) {
                setEnabled(false, false, false, true, true, false)
            }

            override fun onPaidWork(travelEvent: TravelEvent) {
                setEnabled(true, !travelEvent.isPaid, travelEvent.isPaid, true, true, false)
            }

            // FakeEvent changes no flags, so the flags from the previous menu stay in place.
            override fun onExpense(fakeEvent: FakeEvent) {
            }
        })
    }

    /**
     * The two fixed ids belong to the inflated menu. The first opens the edit dialog through
     * eventListener; the second asks for confirmation and then deletes the selected event.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            2131296348 -> {
                val position = selectedPosition
                if (position != null) {
                    val event = eventList?.getItemAt(position) as BusinessEvent?
                    event?.applyTo(eventListener)
                }
                return true
            }
            2131296349 -> {
                ConfirmDialogHelper.showConfirm(context, 2131887421, 2131886838) { deleteSelectedEvent() }
                return true
            }
            else -> {
                // For custom actions, a missing selection, adapter or event returns true at once.
                // Otherwise the action runs and the method returns false.
                val position = selectedPosition ?: return true
                val adapter = eventList ?: return true
                val event = adapter.getItemAt(position) as BusinessEvent? ?: return true
                val actionId = menuItemActions[item]
                if (actionId != null) {
                    // Subtracting 10 recovers the list index, which depends on the numbering in
                    // addMenuAction.
                    onMenuActionSelected(menuActions[actionId - 10], event)
                }
                return false
            }
        }
    }

    /**
     * Matches by key in a fixed order: share, paid, unpaid, duplicate, day, then month or bank. A
     * null action is ignored.
     */
    fun onMenuActionSelected(action: MenuAction?, event: BusinessEvent) {
        if (action == null)
            return

        val share = shareAction
        if (share != null && action.key == share.key) {
            event.applyTo(shareListener)
            return
        }
        val paid = paidAction
        if (paid != null && action.key == paid.key) {
            event.applyTo(paidListener)
            return
        }
        val unpaid = unpaidAction
        if (unpaid != null && action.key == unpaid.key) {
            event.applyTo(unpaidListener)
            return
        }
        val duplicate = duplicateAction
        if (duplicate != null && action.key == duplicate.key) {
            event.applyTo(duplicateListener)
            return
        }
        val day = dayAction
        if (day != null && action.key == day.key) {
            // The day action opens WorkingDaysFragment at the event's start date.
            WorkingDaysFragment.show(context, fragmentManager, event.interval.start.toLocalDate())
            return
        }
        val month = monthAction
        // An action that is not the month action is checked against bank. Only the month action
        // falls through to the month callback below.
        if (month == null || action.key != month.key) {
            val bank = bankAction
            if (bank != null && action.key == bank.key) {
                addToWorkBank(event)
            }
            return
        }
        onMonthChangedCallback?.invoke(YearMonth(event.interval.start))
    }

    /**
     * Uses the event's hourly cost when its interval is a PaidInterval, otherwise the standard
     * work bank hourly cost. Nothing happens when the context is not a MainActivity or when
     * autoAddHours is off.
     */
    private fun addToWorkBank(event: BusinessEvent) {
        val hourlyCost = (event.interval as? CostInterval)?.hourlyCost ?: WorkBankEvent.standardPaidDuration.hourlyCost
        val localCache = mainActivity?.localCache
        if (localCache != null) {
            val workBank = localCache.timeCache.getTime()
            if (workBank.autoAddHours) {
                // Unlike the deletion reversal, the computeMillis result is passed here without
                // abs.
                TimeTransactionManager.applyToCache(localCache, context, workBank.computeMillis(event, false), hourlyCost,
                        WorkBankEvent.BusinessEventType.AddToBank, event.jobId, event.interval.start.toLocalDate(), true)
            }
        }
    }

    /**
     * Returns when nothing is selected or when the list has shrunk under the stored position. For
     * example, position 3 with 3 items returns without deleting.
     */
    private fun deleteSelectedEvent() {
        val position = selectedPosition ?: return
        val adapter = eventList
        if (adapter != null && adapter.itemCount <= position)
            return

        // With no adapter bound, the safe call gives null, so nothing is deleted.
        val event = eventList?.getItemAt(position) as BusinessEvent?
        if (event != null) {
            deleteEvent(event)
            selectedPosition = null
        }
    }

    /**
     * Null is ignored. The deleteListener decides per type whether to ask about the work bank
     * first.
     */
    fun deleteEvent(event: BusinessEvent?) {
        event?.applyTo(deleteListener)
    }

    /**
     * Asks for confirmation unless the skip preference is on. A no answer does nothing.
     */
    fun requestDelete(event: BusinessEvent) {
        if (!AppPreferences.skipDeleteConfirmation.getValue(context)) {
            ConfirmDialogHelper.showYesNo(context, 2131887421, 2131886837, { deleteEvent(event) }, null)
            return
        }
        deleteEvent(event)
    }

    /**
     * Returns the event's start date when it differs from the given date, otherwise the given
     * date. As a side effect it starts the calendar sync. For example, a dialog opened on the 5th
     * with the event saved on the 6th returns the 6th.
     */
    private fun resolveChangedDate(event: BusinessEvent?, date: LocalDate?): LocalDate? {
        if (event == null)
            return date

        val eventDate = event.interval.start.toLocalDate()
        val result = if (!eventDate.isEqual(date)) eventDate else date
        syncEvent(event, context)
        return result
    }

    /**
     * A result that is null or not a BusinessEvent becomes null through the safe cast and does
     * nothing. The date callback fires only when the resolved date is non-null and differs from
     * the given one.
     */
    fun onEventChanged(event: BusinessEvent?, date: LocalDate?) {
        if (event != null) {
            val newDate = resolveChangedDate(event, date)
            if (date != newDate && newDate != null) {
                onDateChangedCallback?.invoke(newDate)
            }
        }
    }

    /**
     * Each edit method captures the event's start date before opening its dialog, and opens
     * nothing while a dialog with the same tag is showing, so repeated taps do not stack dialogs.
     */
    fun editContributeEvent(contributeEvent: ContributeEvent) {
        val date = contributeEvent.interval.start.toLocalDate()
        if (!DialogShownChecker.isShown(fragmentManager, "Change contribute event from work date dialog")) {
            ContributeEventPickerDialog().pick(contributeEvent, fragmentManager,
                    "Change contribute event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun editHoliday(holiday: HolidayEvent) {
        val date = holiday.interval.start.toLocalDate()
        // This tag is the same one pickNewHoliday uses, so while either holiday dialog is showing
        // the other will not open.
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new holiday from work date dialog")) {
            HolidayPickerDialog().pick(holiday, { event: Any? -> onEventChanged(event as? BusinessEvent, date) }, fragmentManager,
                    "Pick new holiday from work date dialog")
        }
    }

    fun editNoteEvent(noteEvent: NoteEvent) {
        val date = noteEvent.interval.start.toLocalDate()
        if (!DialogShownChecker.isShown(fragmentManager, "Change note event from work date dialog")) {
            NoteEventPickerDialog().pick(noteEvent, fragmentManager,
                    "Change note event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun editPauseEvent(workingEvent: WorkingEvent) {
        val date = workingEvent.interval.start.toLocalDate()
        if (!DialogShownChecker.isShown(fragmentManager, "Change pause event from work date dialog")) {
            PauseEventPickerDialog().pick(workingEvent, fragmentManager,
                    "Change pause event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun editTravelEvent(travelEvent: TravelEvent) {
        val date = travelEvent.interval.start.toLocalDate()
        if (!DialogShownChecker.isShown(fragmentManager, "Change travel event from work date dialog")) {
            TravelEventPickerDialog().pick(travelEvent, fragmentManager,
                    "Change travel event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun editWorkAbsence(workAbsence: WorkAbsenceEvent) {
        val date = workAbsence.interval.start.toLocalDate()
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new work absence from work date dialog")) {
            WorkAbsencePickerDialog().pick(workAbsence, fragmentManager,
                    "Pick new work absence from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun editWorkBankEvent(workBankEvent: WorkBankEvent) {
        val date = workBankEvent.interval.start.toLocalDate()
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new work bank event from work date dialog")) {
            WorkBankEventPickerDialog().pick(workBankEvent, fragmentManager,
                    "Pick new work bank event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    /**
     * The new-event pickers pass the toolbar date both to the dialog and as the reference for
     * onEventChanged. The date callback therefore fires only when the user moves the new event to
     * another day.
     */
    fun pickNewContributeEvent(type: ContributeEvent.ContributeType, date: LocalDate) {
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new contribute event from work date dialog")) {
            ContributeEventPickerDialog().pickNew(date, type, fragmentManager,
                    "Pick new contribute event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun pickNewHoliday(type: HolidayEvent.HolidayType, date: LocalDate) {
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new holiday from work date dialog")) {
            HolidayPickerDialog().pickNew(date, type, { event: Any? -> onEventChanged(event as? BusinessEvent, date) }, fragmentManager,
                    "Pick new holiday from work date dialog")
        }
    }

    fun pickNewNoteEvent(date: LocalDate) {
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new note event from work date dialog")) {
            NoteEventPickerDialog().pickNew(date, fragmentManager,
                    "Pick new note event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun pickNewTravelEvent(date: LocalDate) {
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new travel event from work date dialog")) {
            TravelEventPickerDialog().pickNew(date, fragmentManager,
                    "Pick new travel event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun pickNewWorkAbsence(date: LocalDate) {
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new work absence event from work date dialog")) {
            WorkAbsencePickerDialog().pickNew(date, fragmentManager,
                    "Pick new work absence event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    fun pickNewWorkBankEvent(type: WorkBankEvent.BusinessEventType, date: LocalDate) {
        if (!DialogShownChecker.isShown(fragmentManager, "Pick new work bank event event from work date dialog")) {
            WorkBankEventPickerDialog().pickNew(date, type, fragmentManager,
                    "Pick new work bank event event from work date dialog") { event: Any? -> onEventChanged(event as? BusinessEvent, date) }
        }
    }

    /**
     * Sets isPaid to true and writes the event back through updateEventSelf. Holiday and note
     * events are not overridden here, and updateMenuActions never enables paid for them.
     */
    private class MarkPaidListener : AbstractEventVisitor() {

        private fun markPaid(event: BusinessEvent) {
            event.isPaid = true
            FirebaseDatabaseManager.updateEventSelf(event)
        }

        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            markPaid(workBankEvent)
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            markPaid(contributeEvent)
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            markPaid(workAbsence)
        }

        override fun onAbsence(workingEvent: WorkingEvent) {
            markPaid(workingEvent)
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            markPaid(travelEvent)
        }

        override fun handleEvent(businessEvent: BusinessEvent) {
        }

    }

    /**
     * Sets isPaid to false and writes the event back. It covers the same five types as
     * MarkPaidListener.
     */
    private class MarkUnpaidListener : AbstractEventVisitor() {

        private fun markUnpaid(event: BusinessEvent) {
            event.isPaid = false
            FirebaseDatabaseManager.updateEventSelf(event)
        }

        override fun onPaidPause(workBankEvent: WorkBankEvent) {
            markUnpaid(workBankEvent)
        }

        override fun onPause(contributeEvent: ContributeEvent) {
            markUnpaid(contributeEvent)
        }

        override fun onDay(workAbsence: WorkAbsenceEvent) {
            markUnpaid(workAbsence)
        }

        override fun onAbsence(workingEvent: WorkingEvent) {
            markUnpaid(workingEvent)
        }

        override fun onPaidWork(travelEvent: TravelEvent) {
            markUnpaid(travelEvent)
        }

        override fun handleEvent(businessEvent: BusinessEvent) {
            throw UnsupportedOperationException("Not supported yet")
        }

    }


    /**
     * Read by updateMenuActions to gate the day action.
     */
    fun isRecurringEnabled(): Boolean {
        return this.recurringEnabled
    }


    /**
     * Read by updateMenuActions to gate the month action.
     */
    fun isBankEnabled(): Boolean {
        return this.bankEnabled
    }

    /**
     * Null when the context is not a MainActivity; addToWorkBank then does nothing.
     */
    private val mainActivity: MainActivity?
        get() = this.context as? MainActivity
    /**
     * Lets callers open the edit dialog for an event from outside the context menu.
     */
    fun getEventListener(): EntryHandler = eventListener

    companion object {

        /**
         * A pause event is stored as a working interval that is all pause: its pause is its whole
         * normal interval.
         */
        private val TimeInterval.isPause: Boolean
            get() = overtimeEnd != null && overtimeEnd == overtimeStart

        /**
         * Selects the event's job only when the context resolves to a MainActivity and automatic
         * job selection is on. A null jobId is ignored.
         */
        fun selectJob(context: Context, jobId: String?) {
            if (jobId != null) {
                val activity = MainActivity.fromContext(context)
                if (activity != null && AppPreferences.automaticJobsSelection.getValue(context)) {
                    activity.jobSelector.setSelectedJob(jobId, true)
                }
            }
        }

        /**
         * Runs the calendar deletion on a new single-thread executor. shutdown lets the queued
         * task finish and then ends the thread. The catch covers only creating and submitting the
         * task, not errors inside it.
         */
        fun removeFromCalendar(event: BusinessEvent, context: Context) {
            try {
                val executor = Executors.newSingleThreadExecutor()
                executor.execute { CalendarEvents.deleteEvent(event, context) }
                executor.shutdown()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }

        /**
         * Selects the job on the calling thread, then syncs the calendar in the background. The
         * event is written back to the database only when EventCalendarSync.syncEvent returns
         * true.
         */
        fun syncEvent(event: BusinessEvent?, context: Context?) {
            if (event != null) {
                try {
                    val activity = MainActivity.fromContext(context)
                    if (activity != null) {
                        selectJob(activity, event.jobId)
                        val executor = Executors.newSingleThreadExecutor()
                        executor.execute {
                            if (EventCalendarSync.syncEvent(event, activity)) {
                                FirebaseDatabaseManager.updateEventSelf(event)
                            }
                        }
                        executor.shutdown()
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }

        /**
         * Updates the calendar entry for event on a background thread, and only when the context
         * resolves to a MainActivity.
         */
        fun updateCalendarEvent(oldEvent: BusinessEvent, event: BusinessEvent, context: Context) {
            try {
                val activity = MainActivity.fromContext(context)
                if (activity != null) {
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute { EventCalendarSync.updateEvent(event, activity) }
                    executor.shutdown()
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

}
