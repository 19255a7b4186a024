package touch;

import android.view.ContextMenu;

public interface OnSwipeContextMenuListener {
    /**
     * i is the target's position, passed after the menu arguments.
     */
    void onCreateContextMenu(RecyclerTouchDispatcher.SwipeState swipeState, ContextMenu contextMenu, ContextMenu.ContextMenuInfo contextMenuInfo, int i);
}
