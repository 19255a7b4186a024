package app.export

import app.event.BusinessEvent
import app.localcache.EntryCache
import jobs.Job
import org.joda.time.ReadableInterval
import java.io.File

/**
 * An export format: writes the given events, with what [exportConfig] shows of them, into a file.
 */
interface ExportOptionsProvider {
    var exportConfig: EventVisibilitySettings

    fun export(
        events: Collection<BusinessEvent>,
        jobs: Set<Job>,
        jobsCache: EntryCache,
        file: File,
        interval: ReadableInterval?
    )
}
