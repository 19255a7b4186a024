/*
 * A ScrollView whose size-change handling cannot throw: any Exception from
 * ScrollView.onSizeChanged is caught and its stack trace printed instead.
 */
package solrilix.bsg.essenceguikit.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class SafeScrollView(
    context: Context, attrs: AttributeSet?
) : ScrollView(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        try {
            super.onSizeChanged(w, h, oldw, oldh)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
