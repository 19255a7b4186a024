package app.cloud.sync

import O3.j1_2
import O3.p_2
import O3.v2_2
import O3.w3_2
import Q3.a_2
import android.content.Context
import app.calendar2.EventCalendarSync
import app.event.BusinessEvent
import d4.d_2
import solrilix.bsg.workinghours4b.gui.activities.RootApplication
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone

/**
 * Only one instance exists; it is created lazily by getInstance.
 */
class EventSyncManager private constructor() {

    private val client: a_2

    init {
        // RootApplication.getInstance() must already be set before the first getInstance call, or
        // the !! throws.
        val token = GraphAccessTokenProvider(RootApplication.getInstance()!!)
        client = a_2(d_2(token))
    }

    /**
     * The description body is attached only when it is non-empty.
     */
    private fun buildEvent(event: BusinessEvent, context: Context): v2_2? {
        val outlookEvent = v2_2()
        outlookEvent.R1(EventCalendarSync.getTitle(event, context))
        val description = EventCalendarSync.getDescription(event, context)
        if (description.isNotEmpty()) {
            outlookEvent.i1(w3_2())
            outlookEvent.s0().m(description)
            outlookEvent.s0().n(p_2.Text)
        }
        // Times are sent as local date-times with no offset, paired with the default zone id. For
        // example, epoch 0 in "Europe/Rome" is sent as "1970-01-01T01:00:00" with "Europe/Rome".
        val tz = TimeZone.getDefault()
        val startDate =
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(event.getStart2()), ZoneId.systemDefault())
        val endDate =
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(event.getEnd()), ZoneId.systemDefault())
        outlookEvent.Q1(j1_2())
        outlookEvent.a1().m(startDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        outlookEvent.a1().o(tz.id)
        outlookEvent.l1(j1_2())
        outlookEvent.v0().m(endDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        outlookEvent.v0().o(tz.id)
        return outlookEvent
    }

    fun createEvent(event: BusinessEvent, context: Context): v2_2 {
        val outlookEvent = buildEvent(event, context)
        val result = client.i().a().c(outlookEvent)
        return result
    }

    /**
     * Returns false when no outlook id is stored or when the call throws; it never throws itself.
     */
    fun deleteEvent(event: BusinessEvent): Boolean {
        return try {
            val outlookId = event.details?.calendar?.outlookId
            if (outlookId != null) {
                client.i().a().b(outlookId).e()
                true
            } else
                false
        } catch (e: Exception) {
            println(e)
            false
        }
    }

    /**
     * Returns null when no outlook id is stored; client exceptions are not caught.
     */
    fun getEvent(event: BusinessEvent): v2_2? {
        val outlookId = event.details?.calendar?.outlookId
        return if (outlookId != null) client.i().a().b(outlookId).g() else null
    }

    /**
     * Returns null without calling the client when no outlook id is stored; client exceptions are
     * not caught.
     */
    fun updateEvent(event: BusinessEvent, context: Context): v2_2? {
        val outlookEvent = buildEvent(event, context)
        val outlookId = event.details?.calendar?.outlookId
        val result =
            if (outlookId != null) client.i().a()
                .b(
                    outlookId
                ).i(
                    outlookEvent
                ) else null
        return result
    }

    companion object {
        private var instance: EventSyncManager? = null

        /**
         * Synchronized so that concurrent first calls can't build two instances.
         */
        @Synchronized
        fun getInstance(): EventSyncManager {
            if (instance == null)
                setInstance(EventSyncManager())
            return instance!!
        }

        private fun setInstance(instance: EventSyncManager?) {
            Companion.instance = instance
        }
    }

}
