/*
 * Calendar view that shows working days from the host activity's database and opens a day dialog
 * when a day is tapped. Construction builds the month adapter from MainActivity's database manager
 * and the start-of-week and week-number preferences, then posts setupMonthView. That method
 * creates the dialog, wires its finish callback and registers the day click listener.
 * openDayDialog refreshes the adapter's active tags and shows the dialog for the tapped date
 * within the controller's valid interval.
 */
package solrilix.bsg.workinghours4b.gui.calendar.views

import adapters.WorkingMonthAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentManager
import calendar.ui.AbstractCalendarView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import org.joda.time.LocalDate
import app.perf.PerformanceTimer
import app.preferences2.CalendarPreferences
import workingdays.ui.WorkingDaysFragment

class WorkingCalendar : AbstractCalendarView {
    /**
     * Stays null until the posted setupMonthView runs, and openDayDialog ignores taps until then.
     */
    var dialogDayEvents: WorkingDaysFragment? = null
        private set
    var fragmentManager: FragmentManager? = null
    var onDayDialogFinishListener: (() -> Unit)? = null
    private var mMonthAdapter: WorkingMonthAdapter? = null
    /**
     * When false, taps still refresh the adapter's active tags but no dialog opens.
     */
    var isEnabledWorkingDayDialog: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    private fun openDayDialog(date: LocalDate) {
        val workingDayDialog = dialogDayEvents
        if (workingDayDialog == null) return
        val activity = this.context as MainActivity
        val monthAdapter = mMonthAdapter!!
        monthAdapter.setActiveTags(activity.getActiveTags())
        if (!isEnabledWorkingDayDialog) return

        val intervalControl = monthAdapter.controller
        if (fragmentManager == null || intervalControl == null) return
        try {
            // Applies queued fragment transactions first so an earlier show or dismiss of the same
            // dialog has taken effect before it is shown again.
            fragmentManager!!.executePendingTransactions()
            workingDayDialog.showWith(
                    date,
                    monthAdapter.config,
                    activity.getActiveTags(),
                    intervalControl.validInterval,
                    fragmentManager!!,
                    "dialog working days from working calendar"
            )
        } catch (exception: Exception) {
            // Failures are reported to Crashlytics and swallowed, so a failed show leaves the
            // calendar usable.
            FirebaseCrashlytics.getInstance().recordException(exception)
            exception.printStackTrace()
            return
        }
    }

    private fun setupMonthView() {
        val workingDayDialog: WorkingDaysFragment = WorkingDaysFragment()
        // Positive clicks keep the dialog open; each finish of the dialog is forwarded to
        // onDayDialogFinishListener when one is set.
        workingDayDialog.isDismissOnPositiveClick = false
        workingDayDialog.addOnDialogFinishListener(object : DialogFinishListener {
            override fun onDialogFinish(buttonType: DebouncedDialog.ButtonType?) {
                if (onDayDialogFinishListener != null) {
                    onDayDialogFinishListener!!()
                }
            }
        })
        val swipeDetector = monthView.swipeDetector!!
        swipeDetector.setRelative(true)
        val treeObserver = monthView.viewTreeObserver
        if (treeObserver != null) {
            // The listener is never removed, so a checkpoint is recorded on every global layout
            // pass of the month view.
            treeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener({
                PerformanceTimer.getDefault().checkpoint("WorkingCalendar@setupComponents@2")
            }))
        }
        dialogDayEvents = workingDayDialog
        mMonthAdapter!!.addDayClickListener { date: LocalDate -> openDayDialog(date) }
    }

    private fun setupComponents() {
        PerformanceTimer.getDefault().reset()
        PerformanceTimer.getDefault().checkpoint("WorkingCalendar@setupComponents@1")
        val context = getContext()
        // Skipped in the layout editor preview, which has no MainActivity context to cast.
        if (!this.isInEditMode()) {
            intervalControl.startDayOfWeek = CalendarPreferences.startDayOfWeek.load(context!!)
            val activity = context as MainActivity
            val databaseManager = activity.databaseManager
            mMonthAdapter = WorkingMonthAdapter(
                    context, intervalControl,
                    databaseManager.remoteCache.cache,
                    databaseManager
            )
            mMonthAdapter!!.setActiveTags(activity.getActiveTags())
            monthView.setAdapter(mMonthAdapter)
            showWeekOfYear = CalendarPreferences.showWeekNumbers.load(context)
        }
        // Deferred with post so setupMonthView runs on the UI thread after the constructor has
        // returned.
        this.post({ this.setupMonthView() })
    }

    val monthAdapter: WorkingMonthAdapter?
        get() = mMonthAdapter
}
