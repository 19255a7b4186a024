/*
 * Shared helpers for the recording screen tests. start() marks the welcome pages as finished,
 * signs in a user, refreshes the database manager, and builds MainActivity, with looper idles
 * between those steps. The view and fragment walks let tests find widgets and dialogs nested at
 * any depth. shownDialog() returns the newest showing dialog, clickPositive() confirms it after
 * the tap delay has passed, and savedEvents() reads back what a month holds through a fresh
 * LocalCache.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event.BusinessEvent
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.preferences2.AppPreferences
import calendar.events.map.AbstractEventsMap.SortOrder
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.YearMonth
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.gui.activities.MainActivity

/** Test support for the recording screens: a signed-in user on MainActivity, dialogs, and what the database holds. */
object SignedInMain {

    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Tests can pass their own email so that each works with a separate user.
     */
    fun start(email: String = "rec@example.com"): MainActivity {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1")
        FirebaseDatabaseManager.refresh(null)
        idle()
        // MainActivity is built only after the user exists and queued work has run.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup().get()
        idle()
        return main
    }

    fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    /**
     * Depth-first list that starts with the view itself and then holds every descendant.
     */
    fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The dialog showing last, from any fragment manager of the activity. */
    fun MainActivity.shownDialog(): DialogFragment =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }
            .filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }

    /** Taps OK a while after the dialog opened (the buttons ignore taps within two seconds of the last). */
    fun DialogFragment.clickPositive() {
        // Advances the looper clock by 3 s, past the 2 s window, and runs the tasks that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    fun savedEvents(month: YearMonth): List<BusinessEvent> {
        // A new LocalCache reads what was saved instead of relying on state the activity holds.
        val localCache = LocalCache(context)
        idle()
        // Loading the month from the remote cache comes before the query; the idles around it let
        // the loading work finish.
        localCache.remoteCache.loadMonth(month, null)
        idle()
        // Events are returned in ascending sort order for that month.
        return CalendarDataRepository.queryForMonth(month, null, localCache, null, SortOrder.ASC).toList()
    }
}
