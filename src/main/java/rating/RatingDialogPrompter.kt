/*
 * Decides on a background thread whether to offer the star-rating dialog and, if so, posts it
 * through the handler after a delay. A pending flag and a rated flag in default shared preferences
 * carry the decision across launches. Once the pending flag is set, later runs show the dialog
 * without checking the counter again, until the finish listener clears it. A positive answer rated
 * 4 or more marks the app rated and opens the store page. A positive answer below 4 leaves it
 * unrated, and any other answer marks it rated.
 */
package rating

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.launch.LaunchTracker
import app.prompt.PromptBlockers
import app.ui.dialogs.DebouncedDialog.ButtonType
import app.util2.PendingIntentFlags
import rating.dialog.RatingDialogFragment

/**
 * Prompts a rating dialog when usage milestones are met.
 * Redirects to the Play Store for high ratings.
 */
class RatingDialogPrompter(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val handler: Handler
) : Runnable {
    private var ratingDialog: RatingDialogFragment? = null
    private var delayMillis: Long = 10000
    private var intervalDays: Int = 15
    
    override fun run() {
        try {
            if (shouldShowDialog()) {
                scheduleDialog(delayMillis)
            } else {
                // Any positive PromptBlockers count blocks the prompt.
                val isPlayMarketInstalled = PromptBlockers.count(context) > 0;
                val currentCounter = LaunchTracker.getLaunchCounter(context);
                // With intervalDays 15, counter 30 gives intervalsCount 2 and remainder 0, so it
                // qualifies, while 31 leaves remainder 1. Counter 75 gives intervalsCount 5, so
                // with NUMBER_INTERVALS 5 only launches 15, 30, 45 and 60 can qualify.
                val intervalsCount = currentCounter / intervalDays;
                val remainder = currentCounter % intervalDays;
                val showDialogByCounter = currentCounter > 0 &&
                        intervalsCount < NUMBER_INTERVALS &&
                        remainder == 0;
                
                val shouldShow = !isPlayMarketInstalled &&
                        !isRated() &&
                        showDialogByCounter &&
                        PendingIntentFlags.canPrompt(context);
                if (shouldShow) {
                    // Stored before scheduling, so if the dialog is never finished the next run
                    // shows it again without the counter check.
                    setShouldShowDialog(true);
                    scheduleDialog(delayMillis);
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun scheduleDialog(delayMillis: Long) {
        try {
            // Moves showing the dialog off the thread running run() and onto the handler's looper.
            handler.postDelayed(Runnable {
                showDialog()
            }, delayMillis)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDialog() {
        try {
            // Safe dialog creation and show
            ratingDialog = RatingDialogFragment()
            // The finish listener reads the ratingDialog field, so that field must still hold the
            // dialog that was shown; a later showDialog would replace it.
            ratingDialog!!.addOnDialogFinishListener(RatingFinishListener())
            ratingDialog!!.show(fragmentManager, TAG_DIALOG_STAR_RATING)
        } catch (e: Exception) {
        }
    }
    
    fun start() {
        // run() executes on a new thread, and only its delayed showDialog goes through the
        // handler.
        Thread(this).start()
    }
    
    fun setRated(value: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean(TAG_STATE_RATING, value)
        editor.apply()
    }
    
    private fun isRated(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(TAG_STATE_RATING, false)
    }
    
    private fun setShouldShowDialog(shouldShow: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean(TAG_SHOULD_SHOW_DIALOG, shouldShow)
        editor.apply()
    }
    
    private fun shouldShowDialog(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(TAG_SHOULD_SHOW_DIALOG, false)
    }
    
    private fun openStore() {
        val packageName = context.packageName
        try {
            //try market
            var intent = Intent(
                Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
            )
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            //fail station
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/app/details?id=$packageName")
            )
            // Reached when no activity handles the market scheme, so the store page opens in
            // whatever handles the web address.
            context.startActivity(intent)
        }
    }

    private inner class RatingFinishListener : app.ui.dialogs.DialogFinishListener {
        override fun onDialogFinish(buttonType: ButtonType?) {
            setShouldShowDialog(false)
            // A null buttonType counts as non-positive, so the else branch marks the app rated.
            val isPositive = buttonType === ButtonType.POSITIVE
            if (isPositive) {
                val roundedRating = ratingDialog!!.getRoundedRating();
                if (roundedRating >= 4) {
                    setRated(true)
                    openStore()
                }
            } else {
                setRated(true);
            }
        }
    }

    companion object {
        private const val TAG_STATE_RATING = "TAG_RATING_STATE"
        private const val TAG_SHOULD_SHOW_DIALOG = "TAG_SHOULD_SHOW_DIALOG"
        private const val TAG_DIALOG_STAR_RATING = "TAG_DIALOG_STAR_RATING"

        private const val NUMBER_INTERVALS = 5
    }
}
