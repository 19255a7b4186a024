/*
 * Calls FirebaseMessagingService4b's callbacks directly and checks their effects, with no
 * messaging connection involved. An "enterprise_invite" data message posts a notification on
 * "fcm_default_channel" whose tap intent opens MainActivity carrying an "OpenEnterprise" extra.
 * onNewToken stores the token under TokenMapper.nodePath for the signed-in user's id. Following
 * that notification's intent shows the enterprise tab.
 */
package solrilix.bsg.workinghours4b.gui.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.enterprise.TokenMapper
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.navigation.EnterpriseTabFragment

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingService4bTest {

    /**
     * The application context, fetched again on each use.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun enterpriseInvitePostsANotificationThatOpensTheEnterprisePage() {
        // setupService creates the service and runs its onCreate, so the callbacks below are
        // called on a started instance.
        val service = Robolectric.setupService(FirebaseMessagingService4b::class.java)

        // The message carries only a data map: "messageType" selects the invite handling, and the
        // enterprise name is expected in the notification text.
        service.onMessageReceived(
            RemoteMessage(mapOf("messageType" to "enterprise_invite", "enterpriseName" to "Acme"))
        )

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // single() also asserts that the invite posted exactly one notification.
        val posted = shadowOf(notificationManager).allNotifications.single()
        assertEquals("fcm_default_channel", posted.channelId)
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Acme"))
        // savedIntent is the intent wrapped by the notification's PendingIntent, which is what a
        // tap would deliver.
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        // Only the presence of the extra is checked, not its value.
        assertTrue(opened.hasExtra("OpenEnterprise"))
    }

    @Test
    fun tappedInviteOpensTheEnterprisePageAndANewTokenIsStoredForTheUser() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        // The manager is refreshed after the account is created, so getUserId below refers to that
        // account.
        FirebaseDatabaseManager.refresh(null)
        val service = Robolectric.setupService(FirebaseMessagingService4b::class.java)

        service.onNewToken("token-1")
        val uid = FirebaseDatabaseManager.getUserId()
        // Reads the stored value back at nodePath/uid; get().result is taken without waiting for
        // the task.
        assertEquals("token-1", FirebaseDatabase.getInstance().getReference("${TokenMapper.nodePath}/$uid").get().result.value)

        service.onMessageReceived(RemoteMessage(mapOf("messageType" to "enterprise_invite", "enterpriseName" to "Acme")))
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Builds MainActivity from the notification's own intent, which is the same intent a tap
        // delivers.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The enterprise page shows once the looper has run the pending fragment transaction.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.body_container) is EnterpriseTabFragment)
    }
}
