package solrilix.bsg.essenceguikit.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DotsViewTest {

    @Test
    fun newColorsOnShownDotsAskForARedraw() {
        val dots = DotsView(ApplicationProvider.getApplicationContext(), null)
        dots.layout(0, 0, 100, 10)
        dots.draw(Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)))

        dots.colors = listOf(Color.RED, Color.BLUE)

        assertTrue(dots.isDirty)
    }
}
