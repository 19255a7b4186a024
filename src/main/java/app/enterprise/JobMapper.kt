/*
 * Converts Job objects to and from the flat key layout under the "Jobs" node, which nodePath
 * exposes through PathProvider. jobToMap writes six fields, and parseJob reads the same six keys
 * back, taking the job's ID from the snapshot key. Parsing failures are reported to Crashlytics,
 * printed and turned into null.
 */
package app.enterprise

import app.helpers.AppIcons
import app.helpers.IconColorInfo
import jobs.Job
import app.util2.toIntOrDefault
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import firebase.database.PathProvider

object JobMapper : PathProvider {

    private val jobsPath = "Jobs"

    override val nodePath: String
        get() = jobsPath

    /**
     * initialPath is prepended with no separator, so it must end in "/". For example, "Jobs/j1/"
     * gives "Jobs/j1/Name", while the default "" gives bare keys such as "Name".
     */
    fun jobToMap(job: Job, initialPath: String = ""): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("${initialPath}Name", job.name)
            put("${initialPath}Note", job.note)
            put("${initialPath}Address", job.address)

            put("${initialPath}IconID", job.iconColor.iconId)
            put("${initialPath}Color", job.iconColor.color)
            put("${initialPath}Priority", job.iconColor.priority)
        }
    }

    fun parseJob(jobSnapshot: DataSnapshot): Job? {
        return try {
            // Name is the only required field, and its absence returns null. A missing priority
            // defaults to 0.
            val name: String = jobSnapshot.child("Name").value as? String ?: return null
            val note: String? = jobSnapshot.child("Note").value as? String
            val address: String? = jobSnapshot.child("Address").value as? String
            val iconId: Int = jobSnapshot.child("IconID").value?.toIntOrDefault()
                ?: AppIcons.instance.defaultIcon.colorId
            // Red when no color is stored
            val color: Int = jobSnapshot.child("Color").value?.toIntOrDefault()
                ?: 0xFFFF0000.toInt()
            val priority: Int = jobSnapshot.child("Priority").value?.toIntOrDefault()
                ?: 0

            Job(name, address, note, IconColorInfo(iconId, color, priority), jobSnapshot.key)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }
}
