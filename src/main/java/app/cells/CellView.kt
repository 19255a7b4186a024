package app.cells

import android.view.View

/**
 * One event row inside a month cell: the view added to the cell and the event it shows.
 */
interface CellView<T> {

    val cellRootView: View

    fun setEvent(item: T)
}
