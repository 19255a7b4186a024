/*
 * A RecyclerView that lays its items out in a seven-column grid with overscroll effects turned
 * off, installs a new WeekDayAdapter as soon as it is constructed, and returns that adapter
 * already typed through getAdapter.
 */
package solrilix.bsg.calendar.gui.views.week

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import weekpicker.ui.WeekDayAdapter

class WeekView(context: Context, attr: AttributeSet?) : RecyclerView(context, attr) {

    init {
        setUpGrid(context)
    }

    private fun setUpGrid(context: Context) {
        layoutManager = GridLayoutManager(context, 7)


        overScrollMode = View.OVER_SCROLL_NEVER

        adapter = WeekDayAdapter()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
    }

    /**
     * Only a WeekDayAdapter or null should be set, because this cast is unchecked and would throw
     * on any other adapter.
     */
    override fun getAdapter(): WeekDayAdapter? {
        return super.getAdapter() as WeekDayAdapter?
    }
}
