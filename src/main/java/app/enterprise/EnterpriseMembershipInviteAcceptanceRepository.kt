/*
 * Reads and writes enterprise membership invite acceptances under the
 * EnterprisesMembershipInviteAcceptance node, with one child per record key, and carries each one
 * in a CalendarEvent. parseAcceptance and acceptanceToMap convert between the snapshot fields and
 * that event. fetchAcceptance and saveAcceptance wrap them around a single Firebase read or
 * updateChildren call and report a failed task as null or false.
 */
package app.enterprise

import app.diff.CalendarEvent
import app.util2.toLongOrDefault
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import firebase.database.PathProvider
import org.joda.time.DateTime

object EnterpriseMembershipInviteAcceptanceRepository : PathProvider {
    override val nodePath: String = "EnterprisesMembershipInviteAcceptance"
    
    /**
     * Acceptances are carried in CalendarEvent. title holds the EnterpriseKey value, note the
     * record key, allDay the accepted flag, and date the dateRef time.
     */
    fun parseAcceptance(snapshot: DataSnapshot): CalendarEvent? {
        return try {
            // The key comes from the snapshot's path, so a missing node still parses into an event
            // with an empty title, a false flag and a null date, rather than into null.
            val key = snapshot.key!!
            val enterpriseName = snapshot.child("EnterpriseKey").value as? String ?: ""
            val isAccepted = snapshot.child("isAccepted").value as? Boolean ?: false
            // A missing or negative dateRef gives a null date, while 0 still maps to the epoch.
            val dateRef = snapshot.child("dateRef").value?.toLongOrDefault(-1L) ?: -1.toLong()

            CalendarEvent(
                title = enterpriseName,
                note = key,
                allDay = isAccepted,
                date = if (dateRef >= 0) DateTime(dateRef) else null
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }

    /**
     * initialPath prefixes every key, so "a/b/" yields "a/b/EnterpriseKey" and the map can join a
     * wider multi-path update; note is not written because it is the child key.
     */
    fun acceptanceToMap(acceptance: CalendarEvent, initialPath: String = ""): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["${initialPath}EnterpriseKey"] = acceptance.title
        map["${initialPath}isAccepted"] = acceptance.allDay
        map["${initialPath}dateRef"] = acceptance.date?.millis
        return map
    }

    fun fetchAcceptance(database: DatabaseReference, uID: String, callback: (CalendarEvent?) -> Unit) {
        database.child(nodePath).child(uID).get().continueWith { task ->
            if (task.isSuccessful) {
                val snapshot = task.result
                callback(parseAcceptance(snapshot))
            } else {
                callback(null)
            }
        }
    }

    fun saveAcceptance(database: DatabaseReference, acceptance: CalendarEvent, callback: (Boolean) -> Unit) {
        // note must be set because it names the child, and a null note throws here before any
        // write.
        val ref = database.child(nodePath).child(acceptance.note!!)
        ref.updateChildren(acceptanceToMap(acceptance)).continueWith { task ->
            callback(task.isSuccessful)
        }
    }
}
