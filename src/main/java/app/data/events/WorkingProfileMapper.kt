/*
 * Converts working profiles to and from Firebase maps. It reuses WorkingEventMapper for the
 * interval, icon, note, paid flag, location, media and calendar fields, then adds a name, a
 * notifications-enabled flag and six alarm entries. Because toFirebaseMap goes through
 * WorkingEventMapper.toMap, a profile's interval has to be a WorkingInterval or that call throws.
 * parseProfile mirrors this with parseIntervals and the same field names, so the two directions
 * must keep matching alarm names.
 */
package app.data.events

import app.enterprise.EventMapper
import app.enterprise.LocationMapper
import app.enterprise.NotificationMapper
import app.event2.WorkingProfile
import app.events4.BusinessEventExtras
import app.event.extras.EventExtras
import app.interval2.WorkingInterval
import com.google.firebase.database.DataSnapshot
import solrilix.bsg.workinghours4b.notifications.ProfileAlarms
import firebase.database.PathProvider

object WorkingProfileMapper: PathProvider {
    override val nodePath: String = "WorkingEventProfiles"

    fun toFirebaseMap(profile: WorkingProfile, initialPath: String = ""): MutableMap<String, Any?> {
        val params = WorkingEventMapper.toMap(profile, initialPath).toMutableMap()
        params.putAll(notificationsToMap(initialPath, profile.notification))
        // These keys put a slash between initialPath and the name, while WorkingEventMapper.toMap
        // joins names directly. With the default empty initialPath they become
        // "/NotificationsEnabled" and "/Name", beside "RealStartDateTime" with no slash.
        params["$initialPath/NotificationsEnabled"] = profile.isNotificationEnabled
        params["$initialPath/Name"] = profile.name
        return params
    }

    /**
     * Each of the six alarm slots goes through notificationToMap under its own name. When
     * profileAlarms is null, null is passed for every slot and NotificationMapper decides what is
     * written.
     */
    private fun notificationsToMap(
        initialPath: String,
        profileAlarms: ProfileAlarms?
    ): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params += NotificationMapper.notificationToMap(initialPath, "Begin", profileAlarms?.getBegin())
        params += NotificationMapper.notificationToMap(initialPath, "BeginBefore", profileAlarms?.getBeginRepeatBefore())
        params += NotificationMapper.notificationToMap(initialPath, "BeginAfter", profileAlarms?.getBeginRepeatAfter())
        params += NotificationMapper.notificationToMap(initialPath, "End", profileAlarms?.getEnd())
        params += NotificationMapper.notificationToMap(initialPath, "EndBefore", profileAlarms?.getEndRepeatBefore())
        params += NotificationMapper.notificationToMap(initialPath, "EndAfter", profileAlarms?.getEndRepeatAfter())
        return params
    }

    /**
     * Reads the same six names used by notificationsToMap and returns a ProfileAlarms even when
     * none of them is stored.
     */
    private fun parseNotifications(snapshot: DataSnapshot): ProfileAlarms {
        val begin = NotificationMapper.parseNotification(snapshot,"Begin")
        val beginRepeatBefore = NotificationMapper.parseNotification(snapshot,"BeginBefore")
        val beginRepeatAfter = NotificationMapper.parseNotification(snapshot,"BeginAfter")
        val end = NotificationMapper.parseNotification(snapshot,"End")
        val endRepeatBefore = NotificationMapper.parseNotification(snapshot,"EndBefore")
        val endRepeatAfter = NotificationMapper.parseNotification(snapshot,"EndAfter")
        return ProfileAlarms(
            begin = begin,
            beginRepeatBefore = beginRepeatBefore,
            beginRepeatAfter = beginRepeatAfter,
            end = end,
            endRepeatBefore = endRepeatBefore,
            endRepeatAfter = endRepeatAfter
        )
    }

    /**
     * Returns null when parseIntervals yields nothing or anything throws. The plain cast on Name
     * throws for a stored value that is not a String, which makes the whole profile null. Paid and
     * NotificationsEnabled use safe casts and fall back to false instead.
     */
    fun parseProfile(eventSnapshot: DataSnapshot): WorkingProfile? {
        try {
            val interval: WorkingInterval = WorkingEventMapper.parseIntervals(eventSnapshot) ?: return null
            val extras: EventExtras =
                EventMapper.parseIconNote(eventSnapshot, "IconID", "Note") ?: EventExtras.empty()
            val name = eventSnapshot.child("Name").value as String?
            val isPaid = eventSnapshot.child("Paid").value as? Boolean ?: false
            val isEnabled = eventSnapshot.child("NotificationsEnabled").value as? Boolean ?: false
            val events = parseNotifications(eventSnapshot)
            val label = LocationMapper.parseLocation(eventSnapshot, "Default")
            val typedExtras = BusinessEventExtras(extras, label)
            val event = WorkingProfile(
                name = name,
                interval = interval,
                extras = typedExtras,
                paid = isPaid,
                notification = events,
                isNotificationEnabled = isEnabled,
                details = EventMapper.parseEvent(eventSnapshot)
            )
            return event
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
