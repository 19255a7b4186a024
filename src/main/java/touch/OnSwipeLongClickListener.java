package touch;

public interface OnSwipeLongClickListener {
    /**
     * Fired when a swipe view is long-clicked; i is the target's position.
     */
    void onSwipeLongClick(RecyclerTouchDispatcher.SwipeState swipeState, int i);
}
