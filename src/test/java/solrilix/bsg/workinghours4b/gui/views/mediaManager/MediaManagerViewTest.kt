/*
 * Checks MediaManagerView inside event picker dialogs shown by a signed-in MainActivity set up
 * through SignedInMain. The first test follows the photo path. The add button sends an
 * ACTION_GET_CONTENT request, and the test answers with a 40 x 30 PNG it writes to the cache. The
 * view then starts CropImageActivity on its copy and receives a full-image crop result, and the
 * note is saved with one media item. The second test presses scan in a working-event dialog, sees
 * that nothing is started, and saves the event with no media. Started activities are never run;
 * their answers are handed back with receiveResult.
 */
package solrilix.bsg.workinghours4b.gui.views.mediaManager

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.event2.WorkingEvent
import app.events4.NoteEvent
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.noteEvent.NoteEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaManagerViewTest {

    @Test
    fun aPhotoPickedAndCroppedIsSavedWithTheEvent() {
        // Signed-in MainActivity for a fresh account, so the event saved later is the only one in
        // its month.
        val main = SignedInMain.start("photos@example.com")
        // Opens the note picker for a new note on 2026-03-10, shown under the tag "note".
        NoteEventPickerDialog().pickNew(LocalDate(2026, 3, 10), main.supportFragmentManager, "note")
        SignedInMain.idle()
        val note = main.shownDialog()
        note.dialog!!.findViewById<EditText>(R.id.txt_note_value_vnp).setText("Receipt")
        val media = note.dialog!!.findViewById<MediaManagerView>(R.id.mediaManagerView)

        // The add button asks the system for an image; the test answers with a photo file.
        media.findViewById<View>(R.id.btn_add).performClick()
        // The request's intent is kept, because receiveResult matches the answer to it.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File(main.cacheDir, "photo.png")
        // A 40 x 30 bitmap written as PNG; PNG is lossless, so the quality value 100 has no
        // effect. use closes the stream.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A file Uri, as an image picker could return.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        SignedInMain.idle()

        // The crop view opens on the copy and writes its result over it.
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
        // The Uri the crop was asked to open is the view's copy, not photo.png, and it is read
        // from the library's extras bundle.
        val source = crop.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")!!.getParcelable<Uri>("CROP_IMAGE_EXTRA_SOURCE")
        // The same Uri is given as both source and output, so the crop result stands for the copy
        // being overwritten. The eight points are the corners (0,0), (40,0), (40,30) and (0,30),
        // and both rects are 0,0,40,30: the crop keeps the whole image, with rotation 0 and sample
        // size 1.
        val result = CropImage.ActivityResult(source, source, null, floatArrayOf(0f, 0f, 40f, 0f, 40f, 30f, 0f, 30f), Rect(0, 0, 40, 30), 0, Rect(0, 0, 40, 30), 1)
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", result))
        // Polls up to 50 times, 100 ms apart (about five seconds of real time), idling the looper
        // after each sleep, and stops as soon as the view lists a visible item; if none appears
        // the assertion below fails.
        for (i in 0 until 50) {
            if (media.getVisibleMedia(true).isNotEmpty()) break
            Thread.sleep(100)
            SignedInMain.idle()
        }
        assertEquals(1, media.getVisibleMedia(true).size)

        note.clickPositive()
        // savedEvents for March 2026 must hold exactly one NoteEvent.
        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<NoteEvent>().single()
        assertEquals(1, saved.media?.size)
    }

    @Test
    fun theScanActionWithoutAScannerStartsNothingAndTheEventStillSaves() {
        val main = SignedInMain.start("scan@example.com")
        // The working-event picker for 2026-03-10, shown under the tag "working".
        WorkingEventPickerDialog().show(LocalDate(2026, 3, 10), main.supportFragmentManager, "working")
        SignedInMain.idle()
        val working = main.shownDialog()

        // The device has no document scanner: its start intent fails and nothing is launched.
        working.dialog!!.findViewById<View>(R.id.btn_scan_document).performClick()
        SignedInMain.idle()
        // Nothing was started for a result: the scan request failed to start and no activity was
        // launched.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        // The same dialog is still on top, so the failed scan did not close it.
        assertEquals(working, main.shownDialog())

        working.clickPositive()
        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<WorkingEvent>().single()
        // A null media list counts as zero items.
        assertEquals(0, saved.media?.size ?: 0)
    }
}
