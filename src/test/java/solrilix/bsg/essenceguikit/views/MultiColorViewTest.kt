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
class MultiColorViewTest {

    @Test
    fun newColorsOnAShownBarAskForARedraw() {
        val bar = MultiColorView(ApplicationProvider.getApplicationContext(), null)
        bar.layout(0, 0, 100, 10)
        bar.draw(Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)))

        bar.setColors(listOf(Color.RED, Color.BLUE))

        assertTrue(bar.isDirty)
    }
}
