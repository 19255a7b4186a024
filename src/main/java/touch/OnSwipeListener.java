/*
 * Callback that receives the swipe state and the item position when a swipe view is clicked.
 */
package touch;

public interface OnSwipeListener {
    void onSwipe(RecyclerTouchDispatcher.SwipeState swipeState, int i);
}
