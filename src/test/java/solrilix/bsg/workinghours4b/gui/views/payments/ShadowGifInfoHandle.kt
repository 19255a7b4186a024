package solrilix.bsg.workinghours4b.gui.views.payments

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.FileDescriptor

/**
 * Stands in for the native GIF decoder behind pl.droidsonroids.gif.GifDrawable, whose library is
 * built for Android only: the library is not loaded, and every GIF reads as one frame of 1 x 1
 * pixel. The other native calls do nothing.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
class ShadowGifInfoHandle {
    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        @JvmStatic
        @Implementation
        fun openFileDescriptor(fileDescriptor: FileDescriptor, offset: Long, closeOriginalDescriptor: Boolean): Long = 0L

        @JvmStatic
        @Implementation
        fun getWidth(gifInfoPtr: Long): Int = 1

        @JvmStatic
        @Implementation
        fun getHeight(gifInfoPtr: Long): Int = 1
    }
}
