/*
 * Writes a report to a file. export stores the job cache on the instance and works out
 * isEmptyJobs, then asks the subclass's buildContent for the whole text and overwrites the target
 * file with it.
 */
package app.export

import android.content.Context
import app.event.BusinessEvent as CalendarEvent
import jobs.Job
import app.localcache.EntryCache
import app.preferences2.AppPreferences
import org.joda.time.ReadableInterval
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

abstract class ReportExporter(
        override var exportConfig: EventVisibilitySettings,
        val context: Context
) : ExportOptionsProvider {

    lateinit var jobsCache: EntryCache

    var isEmptyJobs = false
        private set

    val appLabel = " ${AppPreferences.getCurrencySymbol2(context)}"

    private fun writeFile(s: String, file: File) {
        BufferedWriter(FileWriter(file, false)).use { bw ->
            bw.write(s)
            bw.flush()
        }
    }

    override fun export(events: Collection<CalendarEvent>,
                        jobs: Set<Job>,
                        jobsCache: EntryCache,
                        file: File,
                        interval: ReadableInterval?) {

        // This is set before buildContent runs, so subclass code reached while building can read
        // jobsCache; reading it before any export call throws.
        this@ReportExporter.jobsCache = jobsCache

        // This is true only when the jobs option is on and the set is empty, for example jobs =
        // true with no jobs passed.
        isEmptyJobs = exportConfig.jobs && jobs.isEmpty()

        val content = buildContent(events, jobs, jobsCache, interval)
        writeFile(content, file)

    }

    abstract fun buildContent(events: Collection<CalendarEvent>,
                              jobs: Set<Job>,
                              jobsCache: EntryCache, interval: ReadableInterval?): String
}
