/*
 * Keeps the device's business events in step with the signed-in user's Outlook calendar through
 * Microsoft Graph. One shared instance holds a Graph client whose bearer tokens come from
 * GraphAccessTokenProvider, so every request depends on MSAL sign-in. buildEvent turns a
 * BusinessEvent into a Graph Event; createEvent posts it, while updateEvent, getEvent and
 * deleteEvent address the remote copy by the outlookId stored in the event's calendar details.
 * Without that id, the id-based calls return null or false and send no request.
 */
package app.cloud.sync

import android.content.Context
import app.calendar2.EventCalendarSync
import app.event.BusinessEvent
import com.microsoft.graph.models.BodyType
import com.microsoft.graph.models.DateTimeTimeZone
import com.microsoft.graph.models.Event
import com.microsoft.graph.models.ItemBody
import com.microsoft.graph.serviceclient.GraphServiceClient
import com.microsoft.kiota.authentication.BaseBearerTokenAuthenticationProvider
import solrilix.bsg.workinghours4b.gui.activities.RootApplication
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone

class EventSyncManager private constructor() {

    /**
     * Created once per instance. Every request it sends asks GraphAccessTokenProvider for a token
     * first.
     */
    private val client: GraphServiceClient

    init {
        // RootApplication.instance must already be set before the first getInstance call, or
        // the !! throws.
        val token = GraphAccessTokenProvider(RootApplication.instance!!)
        client = GraphServiceClient(BaseBearerTokenAuthenticationProvider(token))
    }

    /**
     * Builds the Graph event from the app's title and description helpers. The body is set only
     * when the description is non-empty. Start and end come from epoch milliseconds and are
     * written as local wall-clock strings, paired with the device's zone id. Although the return
     * type is nullable, this path never returns null.
     */
    private fun buildEvent(event: BusinessEvent, context: Context): Event? {
        val outlookEvent = Event()
        outlookEvent.setSubject(EventCalendarSync.getTitle(event, context))
        val description = EventCalendarSync.getDescription(event, context)
        if (description.isNotEmpty()) {
            outlookEvent.setBody(ItemBody())
            outlookEvent.getBody().setContent(description)
            outlookEvent.getBody().setContentType(BodyType.Text)
        }
        // ZoneId.systemDefault() and TimeZone.getDefault() both read the device's default zone.
        // That keeps the zone-free date string and the zone id sent beside it consistent.
        val tz = TimeZone.getDefault()
        val startDate =
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(event.start2), ZoneId.systemDefault())
        val endDate =
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(event.end), ZoneId.systemDefault())
        outlookEvent.setStart(DateTimeTimeZone())
        // Example: with start2 = 1500 and a default zone of UTC, this writes
        // "1970-01-01T00:00:01.5" and the time zone "UTC". Zero fractional seconds are left out.
        outlookEvent.getStart().setDateTime(startDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        outlookEvent.getStart().setTimeZone(tz.id)
        outlookEvent.setEnd(DateTimeTimeZone())
        outlookEvent.getEnd().setDateTime(endDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
        outlookEvent.getEnd().setTimeZone(tz.id)
        return outlookEvent
    }

    /**
     * Adds a new event to the user's default calendar and returns the event Graph sends back. This
     * method does not store the returned id on the BusinessEvent.
     */
    fun createEvent(event: BusinessEvent, context: Context): Event {
        val outlookEvent = buildEvent(event, context)
        val result = client.me().events().post(outlookEvent)
        return result
    }

    /**
     * Returns true only when an outlookId exists and the delete call completes without throwing.
     * Any exception is printed and turned into false.
     */
    fun deleteEvent(event: BusinessEvent): Boolean {
        return try {
            val outlookId = event.details?.calendar?.outlookId
            if (outlookId != null) {
                client.me().events().byEventId(outlookId).delete()
                true
            } else
                false
        } catch (e: Exception) {
            println(e)
            false
        }
    }

    /**
     * Returns null without a request when the event has no outlookId.
     */
    fun getEvent(event: BusinessEvent): Event? {
        val outlookId = event.details?.calendar?.outlookId
        return if (outlookId != null) client.me().events().byEventId(outlookId).get() else null
    }

    /**
     * Sends the freshly built event as a patch over the remote copy. The event is built even when
     * there is no outlookId, in which case null is returned and nothing is sent.
     */
    fun updateEvent(event: BusinessEvent, context: Context): Event? {
        val outlookEvent = buildEvent(event, context)
        val outlookId = event.details?.calendar?.outlookId
        val result =
            if (outlookId != null) client.me().events()
                .byEventId(
                    outlookId
                ).patch(
                    outlookEvent
                ) else null
        return result
    }

    companion object {
        private var instance: EventSyncManager? = null

        /**
         * Synchronized so that concurrent first calls create only one manager.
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
