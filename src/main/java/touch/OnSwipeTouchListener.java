package touch;

import android.view.MotionEvent;

public interface OnSwipeTouchListener {
    /**
     * i is the position of the swipe's target; the event is passed on unchanged.
     */
    void onSwipeTouch(RecyclerTouchDispatcher.SwipeState swipeState, int i, MotionEvent motionEvent);
}
