/*
 * Launches the privacy page on a bare AppCompatActivity and reads the dialog that LinkLauncher
 * shows. It checks that the dialog is showing, that its message holds the page's text without HTML
 * tags, and that its title is the one passed in.
 */
package links

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LinkLauncherTest {

    /** The settings' privacy page: the raw HTML page is shown as text under its title. */
    @Test
    fun rawPageIsShownAsTextUnderItsTitle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        LinkLauncher.launch(activity, "privacy_policy", "Privacy", true)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(dialog.isShowing)
        // The text is passed as the failure message, so a mismatch prints what was shown.
        assertTrue(text, text.contains("How this app handles your data."))
        assertFalse(text, text.contains("<p>"))
        assertEquals("Privacy", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
