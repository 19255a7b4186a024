/*
 * A Robolectric test that a location picked on the map is stored with a working event. It opens
 * the working event picker for 10 March 2026 and turns on its location switch, which opens
 * MapLocationPickerDialog. It then grants fine location and taps the middle of the map. Confirming
 * both dialogs saves the event, and the test reads March 2026 back to check the saved coordinates
 * and that location updates were stopped.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.event2.WorkingEvent
import com.google.android.gms.maps.MapView
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog

@RunWith(RobolectricTestRunner::class)
class MapLocationPickerDialogTest {

    @Test
    fun aLocationTappedOnTheMapIsSavedWithTheWorkingEvent() {
        // A dedicated email keeps this test's saved events under its own user.
        val main = SignedInMain.start("map@example.com")
        WorkingEventPickerDialog().show(LocalDate(2026, 3, 10), main.supportFragmentManager, "working")
        SignedInMain.idle()
        val working = main.shownDialog()

        // Without the location permission the switch opens the map picker, which asks for it.
        working.dialog!!.findViewById<View>(R.id.switch_location).performClick()
        SignedInMain.idle()
        val picker = main.shownDialog() as MapLocationPickerDialog
        // The permission is granted on the application before the result reaches the picker, so a
        // permission check made while handling the result sees it granted.
        shadowOf(SignedInMain.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        picker.onRequestPermissionsResult(6124, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        SignedInMain.idle()

        // A tap in the middle of the map (its camera starts on 0, 0) places the marker there.
        val map = picker.dialog!!.findViewById<MapView>(R.id.dialog_mapLocationPicker_mapView)
        val x = map.width / 2f
        val y = map.height / 2f
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart count as a tap, not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The map picker is confirmed first, which hands the location to the working dialog;
        // confirming that dialog saves the event.
        picker.clickPositive()
        working.clickPositive()
        // No fix came while the map was open; closing it stops the location updates all the same.
        val locations = SignedInMain.context.getSystemService(LocationManager::class.java)
        assertTrue(shadowOf(locations).locationUpdateListeners.isEmpty())

        // single() requires March 2026 to hold exactly one working event, the one saved here.
        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<WorkingEvent>().single()
        val location = saved.calendarEvent!!.icon!!.latLng
        // The tap hit the camera's starting point, so both coordinates must be 0 within 1e-6.
        assertEquals(0.0, location.latitude, 1e-6)
        assertEquals(0.0, location.longitude, 1e-6)
    }
}
