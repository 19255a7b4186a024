package ui.month

import android.view.View
import android.view.ViewGroup
import calendar.holder.CalendarViewHolder

/**
 * Base holder class
 *
 * @param <T> Type of events represented by the holder
 */
abstract class BaseMonthCellHolder<T>
/**
 * @param itemView view used by the holder
 * @param parent calendar container using the holder
 */
(itemView: View, parent: ViewGroup) : CalendarViewHolder(itemView, parent) {

    /**
     * Binds events to the holder
     *
     * @param events events
     */
    abstract fun bindEvents(events: List<T>?)
}
