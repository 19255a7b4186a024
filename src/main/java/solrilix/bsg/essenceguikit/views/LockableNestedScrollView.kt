/*
 * A NestedScrollView whose user scrolling can be switched off: while locked it neither steals
 * touches from its children nor accepts a gesture that starts on itself.
 */
package solrilix.bsg.essenceguikit.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

open class LockableNestedScrollView(
    context: Context,
    attrs: AttributeSet?
) : NestedScrollView(context, attrs) {

    private var locked: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (locked) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is refused. Rejecting it means this view gets no later events of that
        // gesture, while a gesture begun before locking keeps scrolling.
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            if (locked) {
                false
            } else {
                super.onTouchEvent(ev)
            }
        } else {
            super.onTouchEvent(ev)
        }
    }

    fun isLocked() = locked

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }
}
