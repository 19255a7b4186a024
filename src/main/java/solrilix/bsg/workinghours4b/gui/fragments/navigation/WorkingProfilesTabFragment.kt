/*
 * Shows working profiles in a list page, with a floating button to create a profile and swipe or
 * long-press actions on each row. setupComponents, run from onCreateView, builds the
 * ProfileItemAdapter, wires its swipe and context-menu callbacks and attaches it to the
 * RecyclerView. Once the listener is added in onCacheComponentsReady, onWorkingEventProfileUpdated
 * replaces the whole list. Building a row's context menu stores that row's position, which the
 * change and delete handlers then read, so a menu must be built before its items are handled.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ListScreenBinding
import app.database.FirebaseDatabaseManager
import app.events.ProfileItemAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import app.event2.BaseEvent as WorkingEventBase
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.helpers.IntervalUtils
import app.preferences2.AppPreferences
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base.AbstractWorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.profile.WorkingProfilePickerDialog
import solrilix.bsg.workinghours4b.notifications.NotificationScheduler
import app.ui.util.DialogHelper
import fragmentutils.DialogShownChecker
import touch.RecyclerTouchDispatcher.SwipeState
import org.joda.time.LocalDate

class WorkingProfilesTabFragment : PageFragment() {

    /**
     * Stays -1 until a row's context menu is first built; onContextItemSelected indexes the
     * adapter with it, so it depends on the menu listener having run first.
     */
    private var recordPositionEventContextClicked = -1

    /**
     * Assigned in setupComponents; code that touches it before onCreateView throws because it is
     * lateinit.
     */
    private lateinit var profileEventsAdapter: ProfileItemAdapter
    private lateinit var binding: ListScreenBinding



    /**
     * Opens the profile picker on an empty WorkingProfile and sends the result to
     * onAddNewProfileClickResult; the tag check skips opening when that dialog is already shown,
     * as after a double tap.
     */
    private fun onAddNewProfileClick(view: View) {
        val fragmentManager = parentFragmentManager
        val tag = "Working profile picker from adapter list inside working profile fragment"
        if (!DialogShownChecker.isShown(fragmentManager, tag)) {
            val pickerDialog = WorkingProfilePickerDialog()
            pickerDialog.show(
                WorkingProfile(),
                this::onAddNewProfileClickResult,
                fragmentManager,
                tag
            )
        }
    }

    /**
     * Appends locally and notifies only the last slot: with 3 items, itemCount is 4 after addItem,
     * so position 3 is notified.
     */
    private fun onAddNewProfileClickResult(eventBase: WorkingEventBase) {
        profileEventsAdapter.addItem(eventBase)
        profileEventsAdapter.notifyItemInserted(profileEventsAdapter.itemCount - 1)
    }

    /**
     * Only swipe directions 2 and 1 do anything; any other direction is ignored.
     */
    private fun onInternalProfileClick(swipeState: SwipeState, position: Int) {
        val profile = profileEventsAdapter.getItemAt(position) as WorkingProfile
        when(swipeState.direction) {
            // Opens an event picker prefilled from the profile for today
            2 -> {
                val newProfile = IntervalUtils.moveWorkingProfile(profile, LocalDate.now())
                val newEvent = WorkingEvent(newProfile)
                // Clears the id so the new event carries none copied from the profile.
                newEvent.id = null
                val fragmentManager = parentFragmentManager
                val tag = "working event picker from working profiles"
                if (!DialogShownChecker.isShown(fragmentManager, tag)) {
                    val pickerDialog = WorkingEventPickerDialog()
                    pickerDialog.show(
                        newEvent, this::onInternalProfileEventPicked,
                        fragmentManager, tag)
                }
            }
            // Opens the item's context menu
            1 -> {
                val targetView = swipeState.targetView
                // Going through the long click builds the context menu, and its listener records
                // this row's position for the change and delete actions.
                targetView.performLongClick()
            }
        }
    }

    /**
     * The picked event is not stored here; this only syncs the job header when the automatic job
     * selection preference is on. A null mainActivity, a non-Boolean preference value or a header
     * failure is caught and logged rather than thrown.
     */
    private fun onInternalProfileEventPicked(eventBase: WorkingEventBase) {
        try {
            val autoJobSelection =
                AppPreferences.automaticJobsSelection.get(safeContext) as Boolean
            if (autoJobSelection) {
                val mainActivity = mainActivity
                val jobHeader = mainActivity!!.jobSelectorHeader
                eventBase.jobKey?.let { jobHeader.setSelectedJob(it, true) }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override val fragmentTitle: String
        get() = getString(R.string.title_fragment_profiles)

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        // The listener is added only at this point, so list updates start only after the cache
        // components report ready.
        addWorkingEventProfileUpdateListener()
    }

    /**
     * Replaces every item and redraws the whole list; failures, such as an adapter not yet
     * initialized, are logged instead of crashing.
     */
    override fun onWorkingEventProfileUpdated(profiles: Collection<WorkingProfile>) {
        try {
            profileEventsAdapter.setItems(profiles)
            profileEventsAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_profiles, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the help item is handled here; every other item goes to the superclass.
        if (item.itemId == R.id.item_help) {
            DialogHelper.showDialogFromRes(requireContext(), R.string.title_fragment_profiles,
                R.string.helper_description_fragment_profiles, null)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Both branches read the row at recordPositionEventContextClicked. The change picker is shown
     * with no result callback.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_change -> {
                val fragmentManager = parentFragmentManager
                val tag = "working profile change from working profiles list dialog"
                if (!DialogShownChecker.isShown(fragmentManager, tag)) {
                    val profilePickerDialog: AbstractWorkingEventPickerDialog =
                        WorkingProfilePickerDialog()
                    val abstractProfile = profileEventsAdapter
                        .getItemAt(recordPositionEventContextClicked) as WorkingEventBase
                    profilePickerDialog.show(abstractProfile, null, fragmentManager, tag)
                }
            }
            R.id.item_delete -> {
                val atPosition =
                    profileEventsAdapter.getItemAt(recordPositionEventContextClicked) as WorkingEventBase
                // Deletion happens before alarm cancellation, so a failure while cancelling is
                // logged and does not undo the delete.
                FirebaseDatabaseManager.deleteProfile(atPosition)

                try {
                    // The alarms are keyed by the profile's description, so a profile with a null
                    // description has none cancelled.
                    if (atPosition.description != null) {
                        NotificationScheduler.cancelProfileAlarms(requireContext(), atPosition.description!!)
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }
        // Returns the superclass result even when a branch above handled the item.
        return super.onContextItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, so the root is not attached to a parent here.
        binding = ListScreenBinding.inflate(LayoutInflater.from(context))
        setupComponents()
        return binding.root
    }

    private fun setupComponents() {
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true)
        val context = safeContext

        profileEventsAdapter = ProfileItemAdapter()
        profileEventsAdapter.addOnInternalComponentClickListener { swipeState, position ->
            onInternalProfileClick(swipeState, position)
        }
        // Each item in every inflated menu is routed through menuItemClickListener to
        // onContextItemSelected.
        profileEventsAdapter.addOnCreateContextMenuListener { menu, v, menuInfo, position ->
            requireActivity().menuInflater
                .inflate(R.menu.menu_adapter_events, menu)
            val menuItemsSize = menu.size()
            for (i in 0 until menuItemsSize) {
                menu.getItem(i).setOnMenuItemClickListener(menuItemClickListener)
            }
            recordPositionEventContextClicked = position
        }

        binding.recyclerView.adapter = profileEventsAdapter
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.fab.setOnClickListener { view -> onAddNewProfileClick(view) }
    }

    override val pageNumber: Int get() {
        return PAGE_NUMBER
    }

    /**
     * Always reports the click as handled, whatever onContextItemSelected returns.
     */
    private val menuItemClickListener =
        MenuItem.OnMenuItemClickListener { item ->
            this.onContextItemSelected(item)
            true
        }

    companion object {
        /**
         * Returned by pageNumber as this page's position.
         */
        const val PAGE_NUMBER = 5
    }
}
