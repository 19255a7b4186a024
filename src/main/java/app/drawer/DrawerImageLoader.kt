package app.drawer

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import app.collection.CollectionUtils

class DrawerImageLoader private constructor(private val imageLoader: ImageLoader?) {
    /**
     * Only http and https URIs reach the loader unless allowAnyScheme is set. Matching is exact on
     * the scheme string, and a null scheme never matches.
     */
    private val supportedSchemes: MutableList<String> = CollectionUtils.asList("http", "https")
    private var allowAnyScheme = false
    fun cancelImage(imageView: ImageView) {
        if (imageLoader != null) imageLoader.cancelImage(imageView)
    }

    /**
     * Returns true for a supported scheme even when no loader exists, so true means the URI was
     * accepted, not that it was loaded.
     */
    fun loadImageIfSupported(imageView: ImageView, uri: Uri, tag: String?): Boolean {
        if (allowAnyScheme || supportedSchemes.contains(uri.scheme)) {
            if (imageLoader != null) {
                imageLoader.loadImage(imageView, uri, imageLoader.placeholderFor(imageView.context, tag), tag)
            }
            return true
        }
        return false
    }

    /**
     * interface which is needed to implement a custom ImageLoader which will be used to load the images
     */
    interface ImageLoader {
        /**
         * define a placeholder which will be shown if there is no image set yet or the image is loading
         */

        fun placeholderFor(ctx: Context, tag: String?): Drawable

        /**
         * define a set method which will be used to set a Uri to an image. Use the defined placeholder and tag for loading the uri
         */

        fun loadImage(imageView: ImageView, uri: Uri, placeholder: Drawable, tag: String?)

        /**
         * cancels the current loading of an ImageView
         */

        fun cancelImage(imageView: ImageView)
    }

    companion object {
        private var instance: DrawerImageLoader? = null
        /**
         * Created on first call with DefaultImageLoader, which only logs instead of loading.
         */
        fun getInstance(): DrawerImageLoader {
            if (instance == null) {
                instance = DrawerImageLoader(DefaultImageLoader())
            }
            return instance as DrawerImageLoader
        }

        class DefaultImageLoader : BaseImageLoader()
    }
}
