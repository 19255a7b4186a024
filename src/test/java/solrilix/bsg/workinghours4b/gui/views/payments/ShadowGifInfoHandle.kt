package solrilix.bsg.workinghours4b.gui.views.payments

import android.content.res.AssetFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the native GIF decoder behind pl.droidsonroids.gif.GifDrawable, whose library is
 * built for Android only: the library is not loaded, a GIF resource is not read, and every GIF is
 * one frame of 1 x 1 pixel. The other native calls do nothing.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
class ShadowGifInfoHandle {

    @Implementation
    fun __constructor__(assetFileDescriptor: AssetFileDescriptor) {
    }

    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        @JvmStatic
        @Implementation
        fun getWidth(gifInfoPtr: Long): Int = 1

        @JvmStatic
        @Implementation
        fun getHeight(gifInfoPtr: Long): Int = 1
    }
}
