package calendar.sizing

import android.content.Context

/**
 * Splits a container's size into the cells of a grid. With square cells both sides take the
 * smaller of the two.
 */
class CellSizeHelper(private val context: Context, private var rows: Int, private var columns: Int) {

    private var squareCells = true

    var cellWidth = 0
        private set

    var cellHeight = 0
        private set

    fun setSquareCells(square: Boolean) {
        squareCells = square
    }

    fun measure(width: Int, height: Int, rows: Int, columns: Int) {
        this.rows = rows
        this.columns = columns
        cellWidth = if (columns > 0) width / columns else 0
        cellHeight = if (rows > 0) height / rows else 0
        if (squareCells) {
            val side = minOf(cellWidth, cellHeight)
            cellWidth = side
            cellHeight = side
        }
    }
}
