/*
 * Shows the user's working profiles in a list dialog and lets them add, edit, delete or turn a
 * profile into a working event. setupComponents wires the views and a ProfileItemAdapter when
 * onCreateDialog builds the dialog, and onWorkingEventProfileUpdated later replaces the adapter's
 * contents with each new profile collection. A context menu on a row records the row position in
 * recordPositionEventContextClicked, and onContextItemSelected reads it back to find which profile
 * to change or delete. Each child picker dialog is opened only if DialogShownChecker reports no
 * dialog with the same tag, so repeated taps do not stack copies.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.profile

import android.app.Dialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.ProfileItemAdapter
import app.event2.WorkingEvent
import app.event2.BaseEvent as WorkingEventBase
import app.event2.WorkingProfile
import app.database.FirebaseDatabaseManager
import app.helpers.IntervalUtils
import app.preferences2.AppPreferences
import app.ui.util.DialogHelper
import fragmentutils.DialogShownChecker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.BaseDialogFragment
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.profile.WorkingProfilePickerDialog
import solrilix.bsg.workinghours4b.notifications.NotificationScheduler
import touch.RecyclerTouchDispatcher
import org.joda.time.LocalDate

class DialogWorkingProfiles() : BaseDialogFragment() {

    private lateinit var imgBtn_exit_dwpc: View
    private lateinit var imgBtn_add_new_profile_dwip: ImageButton
    private lateinit var list_container_profiles_dwip: RecyclerView
    private lateinit var container_info: View
    private lateinit var profileEventsAdapter: ProfileItemAdapter
    /**
     * Row position of the last context menu opened, starting at -1; it is set when the menu is
     * created and read when one of its items is chosen.
     */
    private var recordPositionEventContextClicked = -1

    /**
     * Routes clicks on the inflated context menu items into onContextItemSelected and returns true
     * to mark the click as handled.
     */
    private val menuItemClickListener = MenuItem.OnMenuItemClickListener { menuItem ->
        onContextItemSelected(menuItem)
        true
    }

    private fun findViewAttributes(view: View) {
        imgBtn_add_new_profile_dwip = view.findViewById(R.id.imgBtn_add_new_profile_dwip)
        list_container_profiles_dwip = view.findViewById(R.id.list_container_profiles_dwip)
        imgBtn_exit_dwpc = view.findViewById(R.id.imgBtn_exit_dwpc)
        container_info= view.findViewById(R.id.container_info)
    }

    /**
     * Handles a swipe on a profile row, where the direction value picks the action and any other
     * value does nothing.
     */
    private fun onInternalProfileClick(swipeState: RecyclerTouchDispatcher.SwipeState, position: Int) {
        val event = profileEventsAdapter.getItemAt(position) as WorkingProfile
        when(swipeState.direction) {
            1 -> {
                // Direction 1 performs a long click on the swiped row.
                swipeState.targetView.performLongClick()
            }
            2 -> {
                val today = LocalDate.now()
                // Direction 2 moves the profile onto today's date and builds a working event from
                // it, which the user can then edit in WorkingEventPickerDialog.
                val profileForDayToday = IntervalUtils.moveWorkingProfile(event, today)
                val newWorkingEvent = WorkingEvent(profileForDayToday)
                    .apply { id = null }
                val fragmentManager = parentFragmentManager
                if(!DialogShownChecker.isShown(fragmentManager, "working event picker from working profiles")) {
                    WorkingEventPickerDialog()
                        .show(
                            newWorkingEvent,
                            { picketEvent ->
                                // success, a new event was created (from a profile)
                                try {
                                    // When automatic job selection is on, the header switches to
                                    // the job of the event just picked; failures here are logged
                                    // to Crashlytics and swallowed so the picker result is not
                                    // lost.
                                    val selectedJob = AppPreferences.automaticJobsSelection.getValue(safeContext)
                                    if (selectedJob) {
                                        picketEvent.jobKey?.let { mainActivity!!.jobSelectorHeader.setSelectedJob(it, true) }
                                    }
                                } catch (e: Exception) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    e.printStackTrace()
                                }
                            },
                            fragmentManager,
                            "working event picker from working profiles"
                        )
                }
            }
        }
    }

    private fun setupComponents(view: View) {
        findViewAttributes(view)
        val context = safeContext

        profileEventsAdapter = ProfileItemAdapter().apply {
            addOnInternalComponentClickListener { swipeState: RecyclerTouchDispatcher.SwipeState, position: Int ->
                onInternalProfileClick(swipeState, position)
            }
            // Inflates the working event context menu, attaches the shared click listener to every
            // item and remembers the row position for onContextItemSelected.
            addOnCreateContextMenuListener { contextMenu, contextView, event, position ->
                requireActivity().menuInflater.inflate(R.menu.context_working_event, contextMenu)
                val size = contextMenu.size()
                for (i in 0 until size) {
                    contextMenu.getItem(i).setOnMenuItemClickListener(menuItemClickListener)
                }
                recordPositionEventContextClicked = position
            }
        }

        imgBtn_add_new_profile_dwip.setOnClickListener {
            val fragmentManager = parentFragmentManager
            if(!DialogShownChecker.isShown(fragmentManager, "Working profile picker from adapter list"))
                // Opens the profile picker with an empty WorkingProfile; on success the result is
                // appended and the last index is reported as inserted, so with 3 rows the new one
                // becomes itemCount 4 and is announced at position 3.
                WorkingProfilePickerDialog().show(
                    WorkingProfile(),
                    { newWorkingEvent: WorkingEventBase ->
                        profileEventsAdapter.addItem(newWorkingEvent)
                        profileEventsAdapter.notifyItemInserted(profileEventsAdapter.itemCount - 1)
                    }, fragmentManager,
                    "Working profile picker from adapter list"
                )
        }

        list_container_profiles_dwip.adapter = profileEventsAdapter
        list_container_profiles_dwip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        imgBtn_exit_dwpc.setOnClickListener { dismiss() }
        // The info area shows a fixed title and description taken from string resources.
        container_info.setOnClickListener { DialogHelper.showMessageFromRes(requireContext(), R.string.title_info, R.string.desc_working_profiles_list, null) }
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addWorkingEventProfileUpdateListener()
    }

    override fun onWorkingEventProfileUpdated(profiles: Collection<WorkingProfile>) {
        // Replaces the whole list with the given profiles and redraws every row.
        profileEventsAdapter.setItems(profiles)
        profileEventsAdapter.notifyDataSetChanged()
    }

    /**
     * Both actions look up the profile at the position saved when the context menu was created.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_change -> {
                val fragmentManager = parentFragmentManager
                if(!DialogShownChecker.isShown(fragmentManager, "working profile change from working profiles list dialog")) {
                    val eventProfilePickerDialog = WorkingProfilePickerDialog()
                    val baseEventSelected = profileEventsAdapter.getItemAt(recordPositionEventContextClicked) as WorkingEventBase
                    eventProfilePickerDialog.show(
                        baseEventSelected,
                        null,
                        fragmentManager,
                        "working profile change from working profiles list dialog"
                    )
                }
            }
            R.id.menu_delete -> {
                val baseEventSelected = profileEventsAdapter.getItemAt(recordPositionEventContextClicked) as WorkingProfile
                // Profiles without a description are not deleted, because the description is the
                // key used to cancel their alarms.
                if (baseEventSelected.description == null) return true
                // The adapter is not changed here; the row disappears only when
                // onWorkingEventProfileUpdated delivers a new collection.
                FirebaseDatabaseManager.deleteProfile(baseEventSelected)
                try {
                    // Failures while cancelling alarms are logged and swallowed, so the database
                    // delete already made still stands.
                    NotificationScheduler.cancelProfileAlarms(requireContext(), baseEventSelected.description!!)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = getDefaultBuilder(safeContext)

        val inflater = requireActivity().layoutInflater
        // Inflated with no parent because the dialog builder supplies the container through
        // setView.
        val view = inflater.inflate(R.layout.dialog_working_profiles_content, null)
        setupComponents(view)
        dialogBuilder.setView(view)
        return dialogBuilder.create()
    }
}
