/*
 * Checks the tags page of the main activity under Robolectric: creating a tag with its colour and
 * icon, and the chips shown as tag configurations change in the database. openTagsPage signs a
 * user up, launches through the startup activity, sets up the image loader's provider and moves to
 * the tags page. It must run first in each test, because it also sets main. Saved tags are read
 * back as one encoded string and decoded with TagConfig.decodeAll.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.ChipFilterBinding2
import app.database.FirebaseDatabaseManager
import app.helpers.AppIcons
import app.preferences2.AppPreferences
import app.tags.TagConfig
import app.ui.picker.ItemPickerDialog
import com.google.android.material.chip.Chip
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity

@RunWith(RobolectricTestRunner::class)
class TagsTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Set by openTagsPage; the icon picker is looked up through its fragment manager.
     */
    private lateinit var main: MainActivity

    private fun openTagsPage(): ChipFilterBinding2 {
        AppPreferences.welcomeFinished.save(true, context)
        // A fixed address, signed up afresh by each test that opens the page.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tags@example.com", "password1")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        idle()
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startup).nextStartedActivity)
            .setup().get()
        // Android starts the image loader's provider from the manifest; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "solrilix.bsg.workinghours4b.com.squareup.picasso")
        main.navigateTo(TagsTabFragment.PAGE_NUMBER)
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as TagsTabFragment
        // The binding is the test's handle on the page: its text field, the colour and icon
        // buttons, the chip and the chip group.
        return ChipFilterBinding2.bind(page.requireView())
    }

    @Test
    fun aTagWithItsColourAndIconIsSavedWhenThePageCloses() {
        val tags = openTagsPage()

        tags.editText.setText("Site A")
        // The colour picker opens on red; OK keeps it.
        tags.secondImage.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        tags.thirdImage.performClick()
        idle()
        // The icon picker is a dialog fragment, found by the tag it was shown with.
        val picker = main.supportFragmentManager.findFragmentByTag("pick new icon from tack picker dialog") as ItemPickerDialog
        val icons = (picker.dialog as AlertDialog).findViewById<RecyclerView>(R.id.recycler_view)!!
        // Taps the fourth icon; the assertion below expects the value that catalog entry 3
        // carries.
        icons.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        // The chip is clicked only after the name, colour and icon are set.
        tags.chip.performClick()
        idle()
        // The test leaves the page for the main page before reading, since it expects the tag to
        // be stored once the page closes.
        main.navigateTo(MultiNavMainPage.PAGE_NUMBER)
        idle()

        // All tag configurations are stored as one string value.
        val saved = TagConfig.decodeAll(FirebaseDatabaseManager.getTagConfigsRef()!!.get().result.value as String)
        // The name typed as "Site A" is looked up under the key "site-a"; getValue throws if no
        // tag was saved under it.
        val tag = saved.getValue("site-a")
        assertEquals(Color.RED, tag.color)
        assertEquals(AppIcons.instance.catalog.allIcons[3].colorId, tag.priority)
    }

    @Test
    fun eachTagShowsOneChipWhateverTheUpdatesOfTheTags() {
        val tags = openTagsPage()
        // The tags change twice elsewhere (another page, another device) while this page is open.
        FirebaseDatabaseManager.saveTagConfigs(listOf(TagConfig("site-a", Color.RED)))
        idle()
        // The second save repeats site-a and adds site-b; a page that added chips on each update
        // without clearing them would now show site-a twice.
        FirebaseDatabaseManager.saveTagConfigs(listOf(TagConfig("site-a", Color.RED), TagConfig("site-b", Color.BLUE)))
        idle()

        // Collects, in order, the text of every Chip in the group.
        val chips = (0 until tags.chipGroupTags.childCount).map { tags.chipGroupTags.getChildAt(it) }
            .filterIsInstance<Chip>().map { it.text.toString() }
        // Only chips whose text starts with "site" are compared, so other chips in the group do
        // not count; sorting makes the chips' order irrelevant.
        assertEquals(listOf("site-a", "site-b"), chips.filter { it.startsWith("site") }.sorted())
    }
}
