package app.preferences2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.preferences.IntPreference
import app.preferences.TypedPreference
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.services.BadgeBubble
import solrilix.bsg.workinghours4b.gui.views.recorders.DefaultRecorderWorkingIntervalView
import solrilix.bsg.workinghours4b.gui.views.recorders.WorkingIntervalRecorderView

/**
 * The floating recorder badge: the setting that enables it, its ongoing notification, the bubble
 * service shown over other apps, and the interval the bubble records.
 */
object BubbleManager {
    /**
     * The request code FloatingBadgeInterfacePreferenceFragment waits for after the overlay
     * permission screen.
     */
    private const val OVERLAY_PERMISSION_REQUEST = 4024

    @JvmField
    val instance = this

    /**
     * True while the bubble is on screen; kept on disk so a restart of the device can show the
     * notification again.
     */
    private val bubbleActive = TypedPreference("TAG_BADGE_BUBBLE_ACTIVE", false)

    /**
     * Recorded times are rounded to this step, in minutes.
     */
    private val roundingMinutes = IntPreference("pref_floating_badge_rounding_minutes", 15)

    fun getRoundingMinutes(context: Context): Int = roundingMinutes.getValue(context)

    fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * Without the overlay permission the badge stays off; with requestPermission the system screen
     * for it opens and the fragment gets the result under request code 4024. With the permission the
     * setting is stored and, with showNotification, the notification that starts the bubble is
     * posted. Returns whether the badge is now enabled.
     */
    @JvmStatic
    fun enable(activity: Activity, fragment: Fragment, requestPermission: Boolean, showNotification: Boolean): Boolean {
        if (!hasPermission(activity)) {
            if (requestPermission) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)
                )
                fragment.startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST)
            }
            return false
        }
        setEnabledPreference(activity, true)
        if (showNotification) {
            BadgeBubble.showNotification(activity)
        }
        return true
    }

    /**
     * Removes the bubble from the screen; the stored setting is left to setEnabledPreference.
     */
    @JvmStatic
    fun disable(context: Context) {
        setRecording(context, false)
    }

    @JvmStatic
    fun setEnabledPreference(context: Context, enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.pref_working_interval_floating_badge), enabled)
            .apply()
    }

    @JvmStatic
    fun isActive(context: Context): Boolean = bubbleActive.getValue(context)

    @JvmStatic
    fun setBubbleActive(context: Context, active: Boolean) {
        bubbleActive.save(active, context)
    }

    /**
     * True shows the bubble (starts its service), false removes it.
     */
    @JvmStatic
    fun setRecording(context: Context, recording: Boolean) {
        val intent = Intent(context, BadgeBubble::class.java)
        if (recording) {
            context.startService(intent)
        } else {
            context.stopService(intent)
        }
        setBubbleActive(context, recording)
    }

    /**
     * Back to the state after enabling: no bubble on screen, the notification stays.
     */
    @JvmStatic
    fun reset(context: Context) {
        setRecording(context, false)
    }

    /**
     * Forgets the interval the bubble's recorder has stored.
     */
    @JvmStatic
    fun clearRecordingState(context: Context) {
        WorkingIntervalRecorderView.insertWorkingIntervalAutomatonIntoPreferences(
            context,
            DefaultRecorderWorkingIntervalView.getStaticPreferenceTagFirstPart(),
            null
        )
    }
}
