/*
 * Drives a note picker under Robolectric to check that a tag picked through its tags field ends up
 * on the saved note. The test grants the multiple-jobs entitlement and replays the purchase
 * callback on the activity. It then opens a new note, types its text, opens the tag dialog from
 * the field's chip, types and confirms a tag, confirms the note and reads the month's saved events
 * back. Each step that opens or closes a dialog is followed by SignedInMain.idle before the next
 * dialog is looked up.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker

import android.view.View
import android.widget.EditText
import app.events4.NoteEvent
import com.revenuecat.purchases.Purchases
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.all
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.noteEvent.NoteEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView

@RunWith(RobolectricTestRunner::class)
class TagsPickerDialogTest {

    /**
     * Grants made through the test helper are revoked after each test so the entitlement does not
     * carry into the next one.
     */
    @After
    fun revokeGrants() = Purchases.revokeEntitlementsForTest()

    @Test
    fun aTagAddedThroughTheTagsFieldIsSavedWithTheEvent() {
        // The tags field shows with multiple jobs; the test's grant stands for the store.
        Purchases.grantEntitlementForTest("multiple_jobs")
        val main = SignedInMain.start("tags@example.com")
        // What the billing listener calls when the store reports the purchase.
        MainActivity::class.java.getDeclaredMethod("onPurchasesUpdated").apply { isAccessible = true }.invoke(main)
        SignedInMain.idle()
        val day = LocalDate(2026, 3, 10)
        NoteEventPickerDialog().pickNew(day, main.supportFragmentManager, "note")
        SignedInMain.idle()
        val note = main.shownDialog()
        note.dialog!!.findViewById<EditText>(R.id.txt_note_value_vnp).setText("Inventory")
        val field = note.dialog!!.findViewById<TagsFieldView>(R.id.tagsFieldView)
        assertEquals(View.VISIBLE, field.visibility)
        field.findViewById<View>(R.id.chip).performClick()
        SignedInMain.idle()

        val tags = main.shownDialog() as TagsPickerDialog
        tags.dialog!!.window!!.decorView.all().filterIsInstance<EditText>().first().setText("site-a")
        tags.dialog!!.findViewById<View>(R.id.chip_filter_2_chip).performClick()
        tags.clickPositive()
        // The field's selection is checked before the note is confirmed; the stored note must then
        // carry the same tag as a set, and a null eventId fails that check.
        assertEquals(listOf("site-a"), field.selectedTags)
        note.clickPositive()

        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<NoteEvent>().single()
        assertEquals(setOf("site-a"), saved.eventId?.tags)
    }
}
