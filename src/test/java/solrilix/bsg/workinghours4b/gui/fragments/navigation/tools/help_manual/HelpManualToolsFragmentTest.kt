/*
 * Robolectric tests that start the real MainActivity, walk to the help manual page and check what
 * its entries do. openHelp prepares a finished welcome flow and a signed-up user, starts the
 * activity, switches to the tools tab, clicks the help manual container and returns the recycler
 * of entry titles. It also stores the activity in main, which the second test reads for started
 * intents, so openHelp must run first. RecyclerView.open clicks one row and returns the dialog it
 * creates, and all flattens a view tree so that text can be searched anywhere in a dialog.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.gui.help.HelpManualAdapter
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.MoreToolsTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.GeneralPreferenceFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.CalendarInterfacePreferenceFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.FloatingBadgeInterfacePreferenceFragment

@RunWith(RobolectricTestRunner::class)
class HelpManualToolsFragmentTest {

    /**
     * A getter, so each read asks ApplicationProvider again instead of holding one instance.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Runs every task queued on the paused main looper; each step that posts work is followed by
     * it, so the next lookup sees the result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Set only inside openHelp; reading it before openHelp has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    private fun openHelp(): RecyclerView {
        // Saved before the activity is built, so its setup already reads the finished welcome
        // flag.
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        main.navigateTo(MoreToolsTabFragment.PAGE_NUMBER)
        idle()
        main.findViewById<View>(R.id.container_helpManual).performClick()
        idle()
        // The help page replaces what container_to_replace_fmtt held; the cast throws if the click
        // opened anything else.
        val help = main.supportFragmentManager.findFragmentById(R.id.container_to_replace_fmtt) as HelpManualToolsFragment
        return help.requireView().findViewById(R.id.recycler_help_manual_tools_titles)
    }

    /**
     * Scrolls first because only rows on screen have bound holders; for an unbound row
     * findViewHolderForAdapterPosition gives null and the !! throws. The result is the last dialog
     * created anywhere, so it is only right if the click made one.
     */
    private fun RecyclerView.open(position: Int): Dialog {
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Pre-order walk, each view before its children; a layout holding two TextViews yields three
     * views, and a plain view yields just itself.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun everyEntryOpensWithItsTitle() {
        val rows = openHelp()
        // Opening the page alone has to record it as seen.
        assertTrue(AppPreferences.helpManualToolsSeen.load(context))

        val adapter = rows.adapter as HelpManualAdapter
        // Covers every row from 0 to itemCount - 1; an empty adapter makes the loop pass without
        // checks.
        for (position in 0 until adapter.itemCount) {
            val entry = rows.open(position)
            val title = context.getString((adapter.getItemAt(position) as HelpManualGroup).titleRes)
            // The title is the failure message; the dialog must be showing and some TextView in
            // its window must hold exactly that text.
            assertTrue(title, entry.isShowing && entry.window!!.decorView.all().any { it is TextView && it.text.toString() == title })
            // Closed before the next row is clicked on the page beneath.
            entry.dismiss()
        }
    }

    @Test
    fun theFirstEntryButtonsOpenTheirSettingsPages() {
        val entry = openHelp().open(0)

        // Maps each button id to the expected settings page class and the preference key it should
        // scroll to; null means no scroll extra is sent.
        val expected = mapOf(
            R.id.help_manual_switch_move_events to (GeneralPreferenceFragment::class to "pref_calendar_events_placement"),
            R.id.help_manual_button_go_to_settings to (GeneralPreferenceFragment::class to "pref_list_rounding_mod"),
            R.id.help_manual_button_start_calendar_today to (CalendarInterfacePreferenceFragment::class to "pref_startDayOfWeek"),
            R.id.help_manual_button_events_name_display_mode to
                (CalendarInterfacePreferenceFragment::class to "pref_calendar_events_name_display_mode"),
            R.id.help_manual_button_floating_badge to (FloatingBadgeInterfacePreferenceFragment::class to null),
        )
        // nextStartedActivity removes the intent it returns, so each pass reads only the intent
        // its own click started, without an idle in between.
        for ((button, page) in expected) {
            entry.findViewById<View>(button).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(SettingsCompatActivity::class.java.name, intent.component!!.className)
            assertEquals(page.first.java.name, intent.getStringExtra("RequestedPage"))
            assertEquals(page.second, intent.getStringExtra("RequestedPageScrollPref"))
        }
    }
}
