/*
 * Launches StartupActivity with a launcher intent and follows the chain of activities it starts,
 * building each one in turn. It then renders the last activity's window into a PNG and prints the
 * activity's name and the file path. GraphicsMode NATIVE makes the canvas draw real pixels.
 */
package solrilix.bsg.workinghours4b

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity
import java.io.File

/**
 * Starts the app as the launcher does and saves what is then on screen:
 * `mvn -q test -Dtest=StartApp` prints the path of the PNG (target/start-screen.png).
 * Every activity that one started is opened in turn, as Android would, until none starts another.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        var top: Activity? = null
        while (intent != null) {
            // The intent must name its component; an implicit intent fails at the !! here.
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            top = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // Takes one activity started by the new top, if any. null ends the loop, leaving top
            // on the last activity opened.
            intent = shadowOf(top).nextStartedActivity
        }

        val screen = top!!.window.decorView
        // A window not yet laid out has width 0, and a bitmap of size 0 cannot be created, so the
        // window is first measured and laid out to the display size.
        if (screen.width == 0) {
            val metrics = top.resources.displayMetrics
            screen.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The relative path resolves against the test's working directory.
        val file = File("target/start-screen.png").absoluteFile
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${top.javaClass.simpleName}: $file")
    }
}
