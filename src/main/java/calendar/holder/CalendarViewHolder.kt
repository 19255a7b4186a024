package calendar.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate

/**
 * Holder of one day cell of the month grid. Subclasses draw the date, its text colour and the
 * cell background.
 *
 * @param itemView the cell
 * @param parent the calendar container the cell sits in
 */
abstract class CalendarViewHolder(itemView: View, private val parent: ViewGroup) : RecyclerView.ViewHolder(itemView) {

    private var boundDate: LocalDate? = null

    /** The date shown by the cell; null before the first bind. */
    val date: LocalDate?
        get() = boundDate

    /**
     * The style code last applied by the adapter. It starts at a value no style has, so the first
     * update always applies one.
     */
    var cellType = Int.MIN_VALUE

    /** The container whose size the cells share. */
    val cellView: View
        get() = parent

    fun hasDate() = boundDate != null

    fun bindDate(date: LocalDate?) {
        boundDate = date
        setDate(date)
    }

    fun showCell(show: Boolean) {
        itemView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun resize(width: Int, height: Int) {
        val params = itemView.layoutParams ?: return
        if (params.width != width || params.height != height) {
            params.width = width
            params.height = height
            itemView.layoutParams = params
        }
    }

    fun applyBackground(resId: Int) = setBackgroundRes(resId)

    fun applyTextColor(color: Int) = setDayTextColor(color)

    abstract fun setBackgroundRes(resId: Int)

    abstract fun setDate(date: LocalDate?)

    abstract fun setDayTextColor(color: Int)
}
