/*
 * Month calendar cell holder that shows a day number, an icon and a vertical list of event rows,
 * reusing row views across binds. bindEvents resizes the events container to one child per event,
 * adding rows from the subclass's createRowView or removing trailing ones, then passes each event
 * to bindRow. When the row count changed, a posted check shows the row count in countText if the
 * last row reaches past the container, and hides it otherwise. View references are looked up once
 * in init, so the later non-null assertions fail if the layout lacks any of the five ids.
 */
package ui.month

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.cells.CellView
import app.items.CalendarItem
import org.joda.time.LocalDate
import solrilix.bsg.workinghours4b.R

abstract class LinearEventsMonthCellHolder<T : CalendarItem>

/**
 * @param itemView view used by the holder
 * @param parent calendar container using the holder
 */
(
    itemView: View,
    parent: ViewGroup
) : BaseMonthCellHolder<T>(itemView, parent) {

    private var dayText : TextView? = null
    private var countText : TextView? = null
    private var eventsContainer : ViewGroup? = null
    private var iconView : ImageView? = null
    private var backgroundView : View? = null

    init {
        findComponents(itemView)
    }


    /**
     * Finds components from inflated view
     */
    private fun findComponents(itemView: View) {
        dayText = itemView.findViewById(R.id.month_cell_day_text)
        countText = itemView.findViewById(R.id.month_cell_count_text)
        iconView = itemView.findViewById(R.id.month_cell_icon)
        eventsContainer = itemView.findViewById(R.id.month_cell_events)
        backgroundView = itemView.findViewById(R.id.month_cell_background)
    }

    override fun setBackgroundRes(resId: Int) {
        backgroundView!!.setBackgroundResource(resId)
    }

    override fun setDate(date: LocalDate?) {
        dayText!!.text = date?.dayOfMonth.toString()
    }

    override fun setDayTextColor(color: Int) {
        dayText!!.setTextColor(color)
    }

    override fun bindEvents(events: List<T>?) {

        // With 5 children and 3 events, diff is 2, so children at indices 3 and 4 are removed;
        // with 1 child and 4 events, diff is -3, so 3 rows are added.
        val childCount = eventsContainer!!.childCount

        val eventCount = events?.size ?: 0
        val diff = childCount - eventCount

        if(diff > 0){
            eventsContainer!!.removeViews(eventCount, diff)
        }else if(diff < 0){
            repeat(-diff){
                eventsContainer!!.addView(createRowView(eventsContainer!!.context).cellRootView)
            }
        }
        // With null or empty events the container ends up with no children and nothing is bound.
        if(events != null && events.isNotEmpty()) {
            bindEventRows(events)
        }

        // The check is posted so it runs after the container lays out its new children; when the
        // row count is unchanged, the indicator keeps its previous state.
        if(diff != 0) {
            eventsContainer!!.post {
                updateOverflowIndicator(this)
            }
        }
    }

    private fun bindEventRows(events: List<T>) {
        for (i in events.indices) {
            val event = events[i]
            // Each child is treated as a CellView, which holds when every child came from
            // createRowView above.
            val rowView = eventsContainer!!.getChildAt(i)
            bindRow(event, rowView as CellView<T>)
        }
    }

    protected open fun bindRow(event: T?, rowView: CellView<T>) {
        // Subclasses may override this; the default throws NullPointerException for a null event.
        rowView.setEvent(event!!)
    }

    protected abstract fun createRowView(context: Context): CellView<T>

    fun setIconResource(resId: Int) {
        iconView!!.setImageResource(resId)
    }

    fun setIconVisibility(visibility: Int) {
        iconView!!.visibility = visibility
    }

    companion object {

        /**
         * Shows the number of rows when the last row doesn't fit in the container
         */
        private fun updateOverflowIndicator(holder: LinearEventsMonthCellHolder<*>) {

            val childCount = holder.eventsContainer!!.childCount
            // A single row never shows the count, because the check needs more than one child.
            if (childCount > 1) {
                val containerRect = Rect()
                holder.eventsContainer!!.getDrawingRect(containerRect)
                val lastChild = holder.eventsContainer!!.getChildAt(childCount - 1)
                // measure(0, 0) passes UNSPECIFIED specs, giving the row's unconstrained height;
                // adding y places its bottom in the container's coordinates.
                lastChild.measure(0, 0)
                val lastChildBottom =
                    lastChild.y + lastChild.measuredHeight
                // Container bottom 120 with the last row at y 100 and height 30 gives 130, so the
                // count of rows is shown.
                if (lastChildBottom > containerRect.bottom) {
                    holder.countText!!.visibility = View.VISIBLE
                    holder.countText!!.text = childCount.toString()
                    return
                }
            }
            // INVISIBLE keeps the count's layout space reserved, unlike GONE.
            holder.countText!!.visibility = View.INVISIBLE
        }
    }
}
