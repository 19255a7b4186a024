/*
 * Draws each colour view once, gives it new colours, and checks that the view is marked dirty
 * again.
 */
package solrilix.bsg.essenceguikit.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** New colours on a view already drawn must ask for a redraw, or the old colours stay on screen. */
@RunWith(RobolectricTestRunner::class)
class ColorViewsRedrawTest {

    /**
     * Laying out at 100 by 10 and drawing into a bitmap clears the view's dirty flags. isDirty
     * afterwards can then only come from the colour change invalidating the view.
     */
    private fun <V : View> drawn(view: V): V {
        view.layout(0, 0, 100, 10)
        view.draw(Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)))
        return view
    }

    @Test
    fun newColorsOnAShownBarAskForARedraw() {
        val bar = drawn(MultiColorView(ApplicationProvider.getApplicationContext(), null))
        bar.setColors(listOf(Color.RED, Color.BLUE))
        assertTrue(bar.isDirty)
    }

    @Test
    fun newColorsOnShownDotsAskForARedraw() {
        val dots = drawn(DotsView(ApplicationProvider.getApplicationContext(), null))
        dots.colors = listOf(Color.RED, Color.BLUE)
        assertTrue(dots.isDirty)
    }
}
