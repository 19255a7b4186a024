/*
 * Lays out calendar day cells in a fixed seven-column grid that never scrolls, and turns
 * horizontal swipes into month changes through the adapter's controller. An item touch listener
 * passes touches to a GestureDetector but never consumes them, so cells still receive their own
 * events. The gesture detector and the touch listener are set up only when the context is an
 * Activity, and that setup is posted to its UI thread. Width left over after dividing by seven is
 * split into side padding so the columns stay centered.
 */
package solrilix.bsg.calendar.gui.views.month

import calendar.adapter.CalendarAdapter
import calendar.adapter.SimpleCalendarAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gestures.SwipeListener

class MonthView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    //----------- Public fields ---------------------------
    var swipeDetector: SwipeListener? = null
        private set

    //----------- Private fields --------------------------
    private var gestureDetector: GestureDetector? = null
    private var swipeEnabled: Boolean = true

    init {
        initView(this.context)
    }
    
    private fun initView(context: Context) {
        itemAnimator = null
        overScrollMode = View.OVER_SCROLL_NEVER

        // Both scroll directions are disabled, so the grid shows exactly the cells the adapter
        // provides and swipes are handled only by swipeDetector.
        layoutManager = object : GridLayoutManager(context, 7) {
            override fun canScrollHorizontally(): Boolean = false
            override fun canScrollVertically(): Boolean = false
        }

        setAdapter(SimpleCalendarAdapter(this.context))

        // A left-to-right swipe moves back one month and a right-to-left swipe moves forward one.
        // Nothing happens when swiping is disabled or the adapter has no controller.
        swipeDetector = object: SwipeListener() {
            override fun onSwipeLeftToRight() {
                if (isSwipeEnabled) {
                    getAdapter()!!.controller?.subtractMonths(1)
                }
            }

            override fun onSwipeRightToLeft() {
                if (isSwipeEnabled) {
                    getAdapter()!!.controller?.addMonths(1)
                }
            }
        }

        val curActivity = context as? Activity
        curActivity?.runOnUiThread {
            initGestureDetector(context)
        }
    }

    private fun initGestureDetector(context: Context) {
        gestureDetector = GestureDetector(context, swipeDetector!!)

        // Six rows of seven days, so the cache can hold a view for every cell of a month grid.
        setItemViewCacheSize(42) // 7 * 6 = 42

        addOnItemTouchListener(TouchInterceptor(this))
    }

    override fun getAdapter(): CalendarAdapter? = super.getAdapter() as CalendarAdapter?

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (!isInEditMode) {
            // Rebinds every cell after a size change; this is skipped in the layout editor
            // preview.
            adapter?.notifyItemRangeChanged(0, adapter!!.itemCount)
        }
        
        //centers the day bullets horizontally:
        val widthRest = w % 7
        var left = 0

        if (widthRest > 0) {
            left = widthRest / 2
        }

        val right = if (widthRest % 2 == 0) left else left + 1

        setPadding(left, paddingTop, right, paddingBottom)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        val previous = getAdapter()
        // Detaches the old adapter from its controller before replacing it, so only the current
        // adapter keeps one.
        previous?.controller = null

        super.setAdapter(adapter)
    }

    val isSwipeEnabled: Boolean
        get() = swipeEnabled

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }
    
    private class TouchInterceptor(val view: MonthView): RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // The detector exists here because this listener is only added in initGestureDetector,
            // after the detector is created.
            val detector = view.gestureDetector!!
            detector.onTouchEvent(e)
            // Returning false never takes over the gesture, so the grid's children still get the
            // events.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
