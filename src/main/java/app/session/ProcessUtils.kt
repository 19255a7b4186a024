/*
 * Builds process records for a session report from the processes that share the app's uid.
 * getSameUidProcesses asks ActivityManager for the running processes, keeps those whose uid
 * matches the application's uid, and flags the one named like the application's default process.
 * getCurrentProcessDetails looks up the caller's pid in that list. If the pid is not listed, it
 * builds a fallback record from the platform's process name, with importance 0 and the default
 * flag false.
 */
package app.session

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.report.SessionReport.Event

object ProcessUtils {
    fun buildProcessDetails(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefault: Boolean = false
    ) = Event.Application2.ProcessList.ProcessDetails.builder()
        .setProcessName(processName)
        .setPid(pid)
        .setImportance(importance)
        .setIsDefaultProcess(isDefault)
        .build()

    // Name of the current process, empty where the platform does not provide it.
    private fun currentProcessName() = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
        // Process.myProcessName needs API 33, and the check is strictly greater, so API 33 itself
        // takes the next branch.
        Process.myProcessName()
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Application.getProcessName exists from API 28 and may return null, which becomes an
        // empty name.
        Application.getProcessName().orEmpty()
    } else ""

    fun createProcessDetails(processName: String, pid: Int, importance: Int): Event.Application2.ProcessList.ProcessDetails {
        return buildProcessDetails(processName, pid, importance)
    }

    fun getSameUidProcesses(context: Context) : List<Event.Application2.ProcessList.ProcessDetails> {

        val packageInfo = context.applicationInfo
        val uid = packageInfo.uid
        val defaultProcessName = packageInfo.processName

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing service or a null process list yields an empty list, and null entries are
        // dropped before filtering.
        return activityManager?.runningAppProcesses.orEmpty().filterNotNull().filter {
            it.uid == uid
        }.map {
            Event.Application2.ProcessList.ProcessDetails.builder()
                .setProcessName(it.processName)
                .setPid(it.pid)
                .setImportance(it.importance)
                .setIsDefaultProcess(it.processName == defaultProcessName)
                .build()
        }
    }

    fun getCurrentProcessDetails(context: Context)
    : Event.Application2.ProcessList.ProcessDetails {
        val myPid = Process.myPid()
        // With an empty or incomplete process list the lookup fails and the fallback record is
        // used.
        return getSameUidProcesses(context).firstOrNull { it.pid == myPid }
            ?: buildProcessDetails(currentProcessName(), myPid)
    }
}
