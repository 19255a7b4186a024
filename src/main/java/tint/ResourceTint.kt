/*
 * Loads its drawable from a resource id. Equality requires the base colorId check plus a matching
 * resId, and the hash combines them, e.g. colorId 2 and resId 5 give 31 * 2 + 5 = 67.
 */
package tint

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

class ResourceTint(
    @DrawableRes val resId: Int,
    colorId: Int,
    tintEnabled: Boolean = false,
) : DrawableTint(colorId, tintEnabled) {

    override fun loadDrawable(context: Context): Drawable? {
        return context.getDrawable(resId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceTint) return false
        // Keeps the base rule that colorId must also match.
        if (!super.equals(other)) return false

        if (resId != other.resId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + resId
        return result
    }
}
