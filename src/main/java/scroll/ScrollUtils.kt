package scroll

import android.graphics.Rect
import android.view.View
import android.widget.ScrollView

object ScrollUtils {

    /**
     * Scrolls down just enough to bring the view, and offsetBottom pixels below it, into sight. A
     * view already in sight leaves the scroll view where it is.
     */
    fun scrollToView(view: View, scrollView: ScrollView, offsetBottom: Int) {
        val rect = Rect()
        view.getDrawingRect(rect)
        scrollView.offsetDescendantRectToMyCoords(view, rect)
        val target = rect.bottom + offsetBottom - scrollView.height
        if (target > scrollView.scrollY) {
            scrollView.smoothScrollTo(0, target)
        }
    }
}
