/*
 * Polls every 500 ms for a process of this app in the not-responding state and saves an ANR report
 * with the main thread's stack trace. start schedules checkAnr on a single background thread.
 * checkAnr gets the ActivityManager and hands it to checkErrorProcesses, which picks entries by
 * condition and uid. lastReportedMessage holds the last saved trace, so one hang is not saved
 * again on every poll.
 */
package anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import com.facebook.C_2
import app.crash.CrashShield
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import reports.ErrorReport
import reports.ReportUtils

object AnrWatchdog {

    /**
     * The uid of this process, used to skip error entries that belong to other apps.
     */
    private val uid = android.os.Process.myUid()

    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    private var lastReportedMessage = ""

    private val periodicCheck = Runnable {
        checkAnr()
    }

    private fun checkAnr() {
        if (CrashShield.isCrashing(AnrWatchdog::class.java)) return
        try {
            // A plain Exception here, such as a failed cast, is dropped silently and the next poll
            // tries again. Only other Throwables reach CrashShield.
            val manager = C_2.l().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            checkErrorProcesses(manager)
        } catch (e: Exception) {
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, AnrWatchdog::class.java)
        }
    }

    @Suppress("DEPRECATION")
    fun checkErrorProcesses(manager: ActivityManager?) {
        if (CrashShield.isCrashing(AnrWatchdog::class.java)) return
        if (manager == null) return
        try {
            // The list is null when there are no current error conditions, so it is checked before
            // looping.
            val processes = manager.processesInErrorState
            if (processes != null) for (process in processes) {
                if (process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && process.uid == uid) {
                    // report the main thread's stack trace once per distinct trace
                    val mainThread = Looper.getMainLooper().thread
                    val message = ReportUtils.getStackTrace(mainThread)
                    // A trace equal to the last saved one is skipped. A main thread stuck at one
                    // spot for ten polls yields a single report.
                    if (
                        message != lastReportedMessage
                        && ReportUtils.isReportableThread(mainThread)
                    ) {
                        lastReportedMessage = message
                        ErrorReport.Factory.fromAnr(process.shortMsg, message).save()
                    }
                }
            }
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, AnrWatchdog::class.java)
        }
    }

    fun start() {
        if (CrashShield.isCrashing(AnrWatchdog::class.java)) return

        try {
            // The first check runs at once, and each later one starts 500 ms after the previous
            // one ends. This method has no guard of its own, so each call adds another repeating
            // task.
            scheduler.scheduleWithFixedDelay(
                periodicCheck,
                0,
                500,
                TimeUnit.MILLISECONDS
            )
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, AnrWatchdog::class.java)
        }
    }

}
