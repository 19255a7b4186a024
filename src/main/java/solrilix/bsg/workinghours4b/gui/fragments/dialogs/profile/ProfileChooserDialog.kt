/*
 * Shows a list of working profiles and reports the one the user taps to an optional
 * OnWorkingEventBasePickedListener. The custom show overload stores the callback before showing,
 * while the two standard show overrides clear it, so a dialog opened through them only dismisses
 * on a tap. onCreateDialog inflates the layout and runs setupComponents, which creates the adapter
 * that onWorkingEventProfileUpdated later fills.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.profile

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event2.WorkingProfile
import app.events.BaseEventAdapter
import app.events.EventListAdapter
import app.ui.dialogs.DebouncedDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.BaseDialogFragment
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base.OnWorkingEventBasePickedListener

class ProfileChooserDialog() : BaseDialogFragment() {
    private var imgBtn_exit_dwpc : View? = null
    private var list_working_profiles_holder_dwplp : RecyclerView? = null
    private var businessEventAdapter : BaseEventAdapter? = null

    private var onWorkingEventBasePickedListener : OnWorkingEventBasePickedListener? = null

    /**
     * Calls super.show directly, bypassing the override below that would clear the callback just
     * stored.
     */
    fun show(callback : OnWorkingEventBasePickedListener?, fragmentManager: FragmentManager, tag: String?) {
        this.onWorkingEventBasePickedListener = callback
        super.show(fragmentManager, tag)
    }

    /**
     * Opening the dialog without the custom overload drops any callback left from an earlier show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        onWorkingEventBasePickedListener = null
        super.show(manager, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        onWorkingEventBasePickedListener = null
        return super.show(transaction, tag)
    }

    private fun findAttributes(view: View) {
        list_working_profiles_holder_dwplp = view.findViewById(R.id.list_working_profiles_holder_dwplp)
        imgBtn_exit_dwpc = view.findViewById(R.id.imgBtn_exit_dwpc)
    }

    private fun setupComponents(view: View) {
        findAttributes(view)
        val context = safeContext
        val parentFragmentManager = getParentFragmentManager()

        businessEventAdapter = EventListAdapter(false, parentFragmentManager, context , false).apply {
            // A tap hands the profile at that position to the callback if one is set, then always
            // dismisses with the positive button type.
            addOnItemClickListener { position: Int, _: View ->
                val callback = onWorkingEventBasePickedListener
                if (callback != null) {
                    val eventBase = businessEventAdapter!!.getItemAt(position)
                    callback.onWorkingEventBasePicked(eventBase as WorkingProfile)
                }
                dismiss(DebouncedDialog.ButtonType.POSITIVE)
            }
        }

        list_working_profiles_holder_dwplp!!.apply {
            adapter = businessEventAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        imgBtn_exit_dwpc!!.setOnClickListener { dismiss() }
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addWorkingEventProfileUpdateListener()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = getDefaultBuilder(safeContext)
        builder.setTitle(R.string.title_select_profile)
        val view = LayoutInflater.from(safeContext).inflate(R.layout.dialog_working_profiles_list_picker, null)
        setupComponents(view)
        builder.setView(view)
        return builder.create()
    }

    /**
     * Relies on the adapter created in setupComponents, so it must run after onCreateDialog.
     */
    override fun onWorkingEventProfileUpdated(profiles: Collection<WorkingProfile>) {
        businessEventAdapter!!.setItems(profiles)
        businessEventAdapter!!.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Invalidates and re-lays out the list once the dialog starts, so its rows are drawn
        // inside the shown dialog.
        with(list_working_profiles_holder_dwplp!!) {
            invalidate()
            requestLayout()
        }
    }
}
