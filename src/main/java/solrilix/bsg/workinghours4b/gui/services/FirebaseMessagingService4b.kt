/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. onMessageReceived
 * passes only messages with a non-empty data map to handleDataMessage. For the enterprise invite
 * type, handleDataMessage builds a localized title and text, posts a notification through
 * showNotification, and records in AppPreferences that a notification arrived. onNewToken hands
 * each new registration token to FirebaseDatabaseManager through saveToken. Exceptions on both
 * paths are reported to Crashlytics and not rethrown.
 */
package solrilix.bsg.workinghours4b.gui.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import app.preferences2.AppPreferences

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.database.FirebaseDatabaseManager

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity

class FirebaseMessagingService4b : FirebaseMessagingService() {
    /**
     * These are the keys read from the message data map, plus the messageType value that selects
     * the invite path.
     */
    companion object {
        private const val messageTypeKey = "messageType"
        private const val enterpriseKeyKey = "enterpriseKey"
        private const val enterpriseNameKey = "enterpriseName"
        private const val timeStampKey = "timeStamp"

        private const val enterpriseInviteType = "enterprise_invite"
    }

    private fun handleDataMessage(remoteMessage: RemoteMessage) {
        try {
            // A missing key yields null, and any message type other than the invite type is
            // ignored without notice.
            val messageType = remoteMessage.data[messageTypeKey] as String?
            val enterpriseKey = remoteMessage.data[enterpriseKeyKey] as String?
            val enterpriseName = remoteMessage.data[enterpriseNameKey] as String?
            val timeStamp = remoteMessage.data[timeStampKey] as String?

            if (messageType == enterpriseInviteType) {
                // The enterprise name from the payload is passed as the format argument of the
                // invite text.
                val text = baseContext.getString(R.string.TSS_enterpriseInvite_fullText, enterpriseName)
                val title = baseContext.getString(R.string.TSS_enterprise)

                showNotification(title, text)
                // The flag is set only after showNotification returns, so an exception while
                // posting leaves it unchanged.
                AppPreferences.getNotificationReceived().setValue(true, this)
            }

        } catch (e: Exception) {
            // Catching here stops a malformed payload or a resource error from escaping the
            // messaging callback.
            FirebaseCrashlytics.getInstance().recordException(e)
            println(e)
        }
    }

    private fun showNotification(title: String, text: String) {
        //region Intent
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it
        // instead of starting another instance on top. The extra is there for MainActivity to
        // read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        intent.putExtra("OpenEnterprise", "OpenEnterprise")

        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE
        )
        //endregion

        val channelId = "fcm_default_channel"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_launcher_background)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Android keeps an existing channel with the same id, so creating it on every call does no
        // harm.
        val channel = NotificationChannel(
            channelId,
            "FCM channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(channel)
        // The fixed id 0 makes each new invite replace the previous notification instead of adding
        // another one.
        notificationManager.notify(0, notificationBuilder.build())
    }

    private fun saveToken(token: String) {
        try {
            // Failures are only reported and never retried, so the token is saved again only when
            // onNewToken next fires.
            FirebaseDatabaseManager.setFcmToken(token)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("Firebase notify", "Message data payload: " + remoteMessage.data)
            // Messages that carry only a notification part and an empty data map reach no handling
            // here.
            handleDataMessage(remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        saveToken(token)
    }
}
