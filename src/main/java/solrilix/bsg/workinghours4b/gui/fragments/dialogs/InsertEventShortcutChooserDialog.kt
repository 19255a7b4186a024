/*
 * Shows a dialog with a two-column grid of shortcut tiles for adding events to one date, followed
 * by the user's working profiles once the accounts are loaded. Callers set a callback and a date;
 * onCreateDialog inflates the binding, and setupComponents then fills the adapter and wires the
 * clicks. Most shortcuts load a per-date preference template chosen by a suffix, clear selected
 * fields and pick WorkingEventOptions. finish then hands the event, shortcut id and options to the
 * callback and dismisses. Profile-update notifications from the base class rebuild the whole list.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.dialogs.DebouncedDialog
import app.ui.util.DialogHelper
import fragmentutils.DialogShownChecker
import app.workdate.WorkDateEventHandler
import app.interval.PaidPartialInterval
import app.menu.options.WorkingEventOptions
import app.preferences2.WorkingIntervalPreferences
import app.binding.RecyclerToolbarBinding
import app.recycler.EventAdapter
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.interval.PaidInterval
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.profile.DialogWorkingProfiles
import solrilix.bsg.workinghours4b.gui.views.events.AddEventShortcutItemView
import org.joda.time.LocalDate

class InsertEventShortcutChooserDialog
    : BaseDialogFragment() {

    // The suffixes select which stored preference template a shortcut loads, and the ids tell the
    // click handler which tile was hit and are passed on to the callback as the shortcut mode.
    companion object {

        const val PREF_SUFFIX_NORMAL = "_Normal"
        const val PREF_SUFFIX_NORMAL_AND_PAUSE = "_NormalAndPause"
        const val PREF_SUFFIX_OVERTIME = "_Overtime"
        const val PREF_SUFFIX_OVERTIME_AND_PAUSE = "_OvertimeAndPause"

        const val ID_ADD_WORKING_INTERVAL = 0
        const val ID_ADD_NORMAL_HOURS = 1
        const val ID_ADD_NORMAL_HOURS_AND_PAUSE = 2
        const val ID_ADD_PAUSE = 3
        const val ID_ADD_OVERTIME = 4
        const val ID_ADD_OVERTIME_AND_PAUSE = 5
        /**
         * No tile carries this id; it is reported to the callback when a working-profile row is
         * tapped.
         */
        const val ID_ADD_PROFILE = 6

        /**
         * Used only to size the grid's maximum height; fixedItems also holds six tiles.
         */
        const val ITEMS_COUNT = 6
    }

    // If no callback was set, finish still dismisses the dialog but reports nothing.
    private var callback: ((BaseEvent?, Int?, WorkingEventOptions?) -> Unit)? = null
    // Defaults to today at construction; it is read only when a shortcut or toolbar item is
    // clicked, so setDate must come before that.
    private var date: LocalDate = LocalDate.now()

    fun setCallback(callback: (event: BaseEvent?, shortcutMode: Int?, options: WorkingEventOptions?) -> Unit) {
        this.callback = callback
    }

    fun setDate(date: LocalDate) {
        this.date = date
    }

    private val shortcutItemViewSize = DialogHelper.dpToPx(50)

    private lateinit var binding: RecyclerToolbarBinding
    private lateinit var adapterBehaviour: WorkDateEventHandler
    private var profilesAdapter: EventAdapter? = null


    // The callback runs before the dismiss, so a handler that shows another dialog does so while
    // this one is still attached.
    private fun finish(event: BaseEvent?, eventId: Int?, options: WorkingEventOptions?) {
        callback?.invoke(event, eventId, options)
        dismiss(DebouncedDialog.ButtonType.POSITIVE)
    }

    // Returns the six tiles, followed by a copy of the account items only when accounts report
    // isLoaded; otherwise just the six tiles.
    private fun getAllItems(): Collection<Any> {
        return fixedItems
            .toMutableList()
            .let {
                if (mainActivity?.accounts?.isLoaded == true){
                    it
                        .also {
                            // The non-null assertion relies on isLoaded having been true for
                            // the same accounts object just above.
                            it.addAll(mainActivity?.accounts?.itemsCopy!!)
                        }
                } else it
            }
    }

    // Builds a fresh list on every access; this order, not the id numbering, is the grid order, so
    // pause is the second tile although its id is 3.
    private val fixedItems: Collection<Any>
        get() {
            val items = ArrayList<Any>()
            items.add(AddEventShortcutItemView.ShortcutItem(ID_ADD_WORKING_INTERVAL, R.drawable.ic_work_time, R.string.add_working_interval, false))
            items.add(AddEventShortcutItemView.ShortcutItem(ID_ADD_PAUSE, R.drawable.ic_pause, R.string.add_pause))
            items.add(AddEventShortcutItemView.ShortcutItem(ID_ADD_NORMAL_HOURS, R.drawable.ic_work_time_normal, R.string.quick_add_work_hours_normal))
            items.add(AddEventShortcutItemView.ShortcutItem(ID_ADD_NORMAL_HOURS_AND_PAUSE, R.drawable.ic_work_time_normal_pause, R.string.quick_add_work_hours_normal_pause))
            items.add(AddEventShortcutItemView.ShortcutItem(ID_ADD_OVERTIME, R.drawable.ic_work_time_overtime, R.string.quick_add_work_hours_overtime))
            items.add(AddEventShortcutItemView.ShortcutItem(ID_ADD_OVERTIME_AND_PAUSE, R.drawable.ic_work_time_overtime_pause, R.string.quick_add_work_hours_overtime_pause))
            return items
        }

    // Falls back to an empty WorkingEvent when no template is stored for this date and suffix; a
    // null suffix reads the base template.
    private fun getPrefWorkingEvent(prefSuffix: String?): BaseEvent {
        return WorkingIntervalPreferences.getWorkingEventBaseForDate(date, prefSuffix, requireContext()) ?: WorkingEvent()
    }

    // Unlike the normal-hours shortcut, this one keeps entryPoint. Any exception is only printed,
    // so the dialog stays open and the callback is not called.
    private fun onAddNormalHoursAndPauseClick() {
        try {
            val event: BaseEvent = getPrefWorkingEvent(PREF_SUFFIX_NORMAL_AND_PAUSE)
            event.interval.endState = null
            event.interval.setState(null)

            event.interval.expense = null
            event.interval.bonus = null

            val options = WorkingEventOptions(includeEarlyEntry = false, includeNormalInterval = true, includePause = true, includeOvertime = false, includeOvertimePause = false, includeBonus = false, includeExpense = false)
            finish(event, ID_ADD_NORMAL_HOURS_AND_PAUSE, options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onAddNormalHoursClick() {
        try {
            val event: BaseEvent = getPrefWorkingEvent(PREF_SUFFIX_NORMAL)
            event.interval.endState = null
            event.interval.setState(null)

            event.interval.expense = null
            event.interval.bonus = null

            // Cleared only in this variant.
            event.interval.entryPoint = null

            val options = WorkingEventOptions(includeEarlyEntry = false, includeNormalInterval = true, includePause = false, includeOvertime = false, includeOvertimePause = false, includeBonus = false, includeExpense = false)
            finish(event, ID_ADD_NORMAL_HOURS, options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shared by both overtime tiles; withPause picks both the template suffix and the reported id.
    private fun onAddOvertimeHoursClick(withPause: Boolean) {
        try {
            val event: BaseEvent = getPrefWorkingEvent(if (withPause) PREF_SUFFIX_OVERTIME_AND_PAUSE else PREF_SUFFIX_OVERTIME)
            event.interval.endState = null

            event.interval.expense = null
            event.interval.bonus = null

            event.interval.entryPoint = null

            var endState = event.interval.endState

            if (endState == null) {
                // The fallback end starts one hour after overtimeStart ends and pays double its
                // hourly cost, e.g. an end at 18:00 with a cost of 20 gives 19:00 at 40.
                endState = PaidPartialInterval(event.interval.overtimeStart.end.plusHours(1), event.interval.overtimeStart.hourlyCost * 2)
            }

            // A zero-length interval at the end of overtimeStart, carrying its hourly cost.
            event.interval.exitPoint = PaidInterval(
                event.interval.overtimeStart.end,
                event.interval.overtimeStart.end,
                event.interval.overtimeStart.hourlyCost
            )

            event.interval.endState = endState

            val requestID: Int = if (withPause) ID_ADD_OVERTIME_AND_PAUSE else ID_ADD_OVERTIME
            // Only the overtime section is enabled, with its pause following withPause; the
            // paid/unpaid indicator is turned off.
            val options = WorkingEventOptions(includeEarlyEntry = false, includeNormalInterval = false, includePause = false, includeOvertime = true, includeOvertimePause = withPause, includeBonus = false, includeExpense = false, paidUnpaidIndicator = false)
            finish(event, requestID, options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // No event and no options are sent for a pause; the callback gets only the id.
    private fun onAddPauseClick() {
        finish(null, ID_ADD_PAUSE, null)
    }

    // The base template is passed on unchanged, with null options.
    private fun onAddWorkingIntervalClick() {
        val event = getPrefWorkingEvent(null)
        finish(event, ID_ADD_WORKING_INTERVAL, null)
    }

    // The working_profiles button opens the profiles dialog only if none is already shown under
    // the same tag, so repeated taps do not stack copies.
    private fun createTitleView(): View {
        return View.inflate(context, R.layout.title_insert_event_shortcut_choser, null).let {
            it.findViewById<View>(R.id.working_profiles).setOnClickListener {
                if (!DialogShownChecker.isShown(parentFragmentManager, "working profiles dialog form shortcut events picker")) {
                    val dialog = DialogWorkingProfiles()
                    dialog.show(parentFragmentManager, "working profiles dialog form shortcut events picker")
                }
            }
            it
        }
    }

    // Must run after binding is inflated, because it reads binding.recyclerView and
    // binding.toolbar.
    private fun setupComponents() {
        setupToolbar()

        isCancelable = true
        profilesAdapter = EventAdapter()

        with(binding.recyclerView) {
            adapter = profilesAdapter
            layoutManager = GridLayoutManager(this@InsertEventShortcutChooserDialog.context, 2, GridLayoutManager.VERTICAL, false)

            // In dp this is 50 × 6 + 150 = 450, with each part converted to pixels by dpToPx.
            maxHeight = shortcutItemViewSize * ITEMS_COUNT + DialogHelper.dpToPx(150)
        }



        profilesAdapter!!.addOnItemClickListener { position, _ ->
            val adapter = profilesAdapter!!

            val item = adapter.getItemAt(position)
            // view type 0: shortcut item, view type 1: working profile
            when (adapter.getItemViewType(position)) {
                // The cast relies on view type 0 rows being ShortcutItem; ids not listed here do
                // nothing.
                0 -> when ((item as AddEventShortcutItemView.ShortcutItem).id) {
                    ID_ADD_WORKING_INTERVAL -> onAddWorkingIntervalClick()
                    ID_ADD_NORMAL_HOURS -> onAddNormalHoursClick()
                    ID_ADD_NORMAL_HOURS_AND_PAUSE -> onAddNormalHoursAndPauseClick()
                    ID_ADD_PAUSE -> onAddPauseClick()
                    ID_ADD_OVERTIME -> onAddOvertimeHoursClick(false)
                    ID_ADD_OVERTIME_AND_PAUSE -> onAddOvertimeHoursClick(true)
                }
                1 -> {
                    // The profile itself is sent as the event, with no options.
                    val profile = item as BaseEvent
                    finish(profile, ID_ADD_PROFILE, null)
                }
            }
        }

        // The list is filled only after the click listener is attached.
        profilesAdapter?.setItems(getAllItems())
        profilesAdapter?.notifyDataSetChanged()
    }


    private fun setupToolbar() {
        adapterBehaviour = WorkDateEventHandler(
            parentFragmentManager, requireActivity()
        )

        binding.toolbar.items = listOf(*adapterBehaviour.getToolbarItems())

        // The dialog is dismissed first, then the handler acts on the chosen item for this
        // dialog's date.
        binding.toolbar.onItemClick = {
            dismiss()
            adapterBehaviour.onToolbarItemSelected(it, date)
        }
        
    }

    // The profiles argument is not used; the list is rebuilt from the accounts via getAllItems.
    private fun updateProfiles(profiles: Collection<WorkingProfile>) {
        profilesAdapter?.setItems(getAllItems())
        profilesAdapter?.notifyDataSetChanged()
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()

        // Registering here makes the base class deliver onWorkingEventProfileUpdated to this
        // dialog.
        addWorkingEventProfileUpdateListener()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = getDefaultBuilder(safeContext)

        // Inflated without a parent, since the builder adopts the root through setView.
        binding = RecyclerToolbarBinding.inflate(LayoutInflater.from(context))
        setupComponents()
        builder.setView(binding.root)

        builder.setCustomTitle(createTitleView())
        builder.setCancelable(true)

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        return view
    }

    override fun onResume() {
        super.onResume()

        // Applied again on each resume, not only when the view is created.
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onWorkingEventProfileUpdated(profiles: Collection<WorkingProfile>) {
        super.onWorkingEventProfileUpdated(profiles)

        updateProfiles(profiles)
    }

}
