/*
 * Uploads saved ANR reports and starts the watchdog that writes them. start runs its body once per
 * process: it sends pending reports when C_2.p() is true, then starts AnrWatchdog. sendReports
 * loads the report files, keeps the valid ones, sorts them and posts up to five as a JSON array.
 * onUploadResponse clears the reports after a successful reply. Each method checks CrashShield
 * first and passes any Throwable to it.
 */
package anr

import com.facebook.C_2
import com.facebook.J_2
import app.crash.CrashShield
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import reports.ErrorReport
import reports.ReportUtils
import utility.PackageUtils

object AnrReportUploader {

    private val started = AtomicBoolean(false)

    @Synchronized
    fun start() {
        if (CrashShield.isCrashing(AnrReportUploader::class.java)) return
        try {
            // getAndSet flips the flag atomically, so a second call returns here and the watchdog
            // is scheduled only once.
            if (started.getAndSet(true)) return
            if (C_2.p()) {
                sendReports()
            }
            AnrWatchdog.start()
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, AnrReportUploader::class.java)
        }
    }

    fun sendReports() {
        if (CrashShield.isCrashing(AnrReportUploader::class.java)) return
        try {
            if (PackageUtils.isReportingRestricted()) return
            val reports = ReportUtils.listAnrReportFiles().run {
                // Reports whose isValid() is false are dropped, so they are never uploaded or
                // cleared.
                map(ErrorReport.Factory::load).filterTo(mutableListOf()) { it.isValid() }
            }
            val batch = reports.sortedWith(::compareReports)
            val batchJson = JSONArray().also { result ->
                (0 until min(batch.size, BatchSize)).forEach {
                    result.put(batch[it])
                }
            }
            // The callback gets the whole sorted list, not just the five sent, so a successful
            // reply clears every valid report.
            ReportUtils.sendReports("anr_reports", batchJson) { result ->
                onUploadResponse(batch, result)
            }
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, AnrReportUploader::class.java)
        }
    }

    private fun compareReports(report1: ErrorReport, report2: ErrorReport): Int {
        if (CrashShield.isCrashing(AnrReportUploader::class.java)) return 0
        // A failed comparison counts as equal (0), so sorting still finishes.
        return try {
            report1.compareTo(report2)
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, AnrReportUploader::class.java)
            0
        }
    }

    private fun onUploadResponse(files: List<ErrorReport>, response: J_2) {
        if (CrashShield.isCrashing(AnrReportUploader::class.java)) return
        try {
            try {
                // Success means b() is null and the "success" field of d() is true. A
                // JSONException is ignored, and the files stay in place for a later call.
                if (response.b() == null) {
                    val success = response.d()?.getBoolean("success") ?: false
                    if (success) {
                        files.forEach { it.clear() }
                    }
                }
            } catch (e: JSONException) {
            }
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, AnrReportUploader::class.java)
        }
    }

}

private const val BatchSize = 5
