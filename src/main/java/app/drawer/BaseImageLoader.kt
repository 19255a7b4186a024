/*
 * Supplies a fallback image loader: placeholders come from DefaultPlaceholder.create through the
 * overridable defaultPlaceholder, loadImage only logs an info message under the MaterialDrawer tag
 * without touching the view, and cancelImage does nothing.
 */
package app.drawer

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView

abstract class BaseImageLoader : DrawerImageLoader.ImageLoader {
    override fun placeholderFor(ctx: Context, tag: String?): Drawable {
        return defaultPlaceholder(ctx)
    }
    override fun loadImage(imageView: ImageView, uri: Uri, placeholder: Drawable, tag: String?) {
        Log.i("MaterialDrawer", "You have not specified a ImageLoader implementation through the DrawerImageLoader.init() method, or you are still overriding the deprecated method set(ImageView iv, Uri u, Drawable d) instead of set(ImageView iv, Uri u, Drawable d, String tag)")
    }

    /**
     * Nothing to cancel, because loadImage starts no work.
     */
    override fun cancelImage(imageView: ImageView) {
    }
    open fun defaultPlaceholder(ctx: Context): Drawable {
        return DefaultPlaceholder.create(ctx)
    }
}
