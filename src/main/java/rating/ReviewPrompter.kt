/*
 * Applies the same launch-counter rule and the same preference keys as RatingDialogPrompter, but
 * with a 20-launch interval, and tries the ReviewManager path first. schedule() runs the check
 * once, 10 seconds later, on a single-thread executor. When the task from reviewManager.a()
 * succeeds, its result goes to launchReview after a further delay on the main looper. When it
 * fails, RatingDialogPrompter takes over.
 */
package rating

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.launch.LaunchTracker
import app.prompt.PromptBlockers
import app.util2.PendingIntentFlags
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Prompts a Google-managed review first, then falls back to the app's custom rating dialog.
 */
class ReviewPrompter(
    private val activity: Activity,
    private val fragmentManager: FragmentManager
) : Runnable {
    private val reviewManager = ReviewManagerFactory.create(activity)
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val ratingPrompter = RatingDialogPrompter(activity, fragmentManager, handler)
    private var delayMillis: Long = 10000
    private var intervalDays: Int = 20
    
    override fun run() {
        try {
            if (shouldShowDialog()) {
                scheduleReview(activity, delayMillis)
            } else {
                val isPlayMarketInstalled = PromptBlockers.count(activity) > 0
                val currentCounter = LaunchTracker.getLaunchCounter(activity)
                // With intervalDays 20, launches 20, 40, 60 and 80 qualify, and 100 gives
                // intervalsCount 5, which ends prompting.
                val intervalsCount = currentCounter / intervalDays
                val remainder = currentCounter % intervalDays
                val showDialogByCounter = currentCounter > 0 &&
                        intervalsCount < NUMBER_INTERVALS &&
                        remainder == 0
                
                val shouldShow = !isPlayMarketInstalled &&
                        !isRated() &&
                        showDialogByCounter &&
                        PendingIntentFlags.canPrompt(activity)
                if (shouldShow) {
                    setShouldShowDialog(true)
                    scheduleReview(activity, delayMillis)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun scheduleReview(activity: Activity, delayMillis: Long) {
        try {
            requestReview(activity, delayMillis)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun requestReview(activity: Activity, delayMillis: Long) {
        val request = reviewManager.a()
        
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Only the success branch is delayed here. The fallback starts at once and applies
                // its own 10-second delay if it shows a dialog.
                handler.postDelayed(Runnable {
                    val reviewInfo = task.result
                    launchReview(activity, reviewInfo)
                }, delayMillis)
            } else {
                // The pending flag was already stored under the shared key, so the fallback's run
                // sees it and schedules its dialog without its own counter check.
                ratingPrompter.start()
            }
        }
    }
    
    private fun launchReview(activity: Activity, reviewInfo: ReviewInfo) {
        try {
            val flow = reviewManager.b(activity, reviewInfo)
            // Marks the app rated on any completion, whether or not the task succeeded.
            flow.addOnCompleteListener {
                setRated(true)
                setShouldShowDialog(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    fun schedule() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.schedule(this, 10, TimeUnit.SECONDS)
        // shutdown() still lets the already scheduled run execute, after which the executor's
        // thread can end.
        executor.shutdown()
    }
    
    fun setRated(value: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val editor = preferences.edit()
        editor.putBoolean(TAG_STATE_RATING, value)
        editor.apply()
    }
    
    private fun isRated(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        return preferences.getBoolean(TAG_STATE_RATING, false)
    }
    
    private fun setShouldShowDialog(shouldShow: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val editor = preferences.edit()
        editor.putBoolean(TAG_SHOULD_SHOW_DIALOG, shouldShow)
        editor.apply()
    }
    
    private fun shouldShowDialog(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        return preferences.getBoolean(TAG_SHOULD_SHOW_DIALOG, false)
    }

    companion object {
        /**
         * These keys match RatingDialogPrompter's, so both classes read and write the same two
         * flags.
         */
        private const val TAG_STATE_RATING = "TAG_RATING_STATE"
        private const val TAG_SHOULD_SHOW_DIALOG = "TAG_SHOULD_SHOW_DIALOG"

        private const val NUMBER_INTERVALS = 5
    }
}
