package solrilix.bsg.workinghours4b.gui.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.gui.activities.MainActivity

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingService4bTest {

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun enterpriseInvitePostsANotificationThatOpensTheEnterprisePage() {
        val service = Robolectric.setupService(FirebaseMessagingService4b::class.java)

        service.onMessageReceived(
            RemoteMessage(mapOf("messageType" to "enterprise_invite", "enterpriseName" to "Acme"))
        )

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        val posted = shadowOf(notificationManager).allNotifications.single()
        assertEquals("fcm_default_channel", posted.channelId)
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Acme"))
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertTrue(opened.hasExtra("OpenEnterprise"))
    }
}
