/*
 * Routes touch, click, long-click and context-menu events from views in RecyclerView rows to
 * registered listeners, tagging each event with the row's layout position. Two ViewEventBinder
 * instances feed it: one serves views registered through attachViewHolder and the other serves
 * swipe views registered through attachSwipe. The constructor points each binder's four handlers
 * at private methods here. Each handler looks up the ViewHolder for the view (for a swipe, for the
 * target view in its swipe state) and drops the event when there is none. Otherwise it passes the
 * event to every listener in that event's list, in registration order. The attach and detach calls
 * keep the lookup maps and the binders in step.
 */
package touch;

import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.ViewEventBinder;

public class RecyclerTouchDispatcher {
    /**
     * Binder for row views; its callbacks arrive in the onItem handlers wired up in the
     * constructor.
     */
    private final ViewEventBinder itemEvents = new ViewEventBinder();
    /**
     * Maps each attached view to its ViewHolder. The swipe handlers also read this map, keyed by
     * the swipe's target view, so a target view must be attached here too.
     */
    private final Map viewHolders = new HashMap();
    /**
     * The lists are raw, but only the typed add methods write to them, so each cast in the
     * dispatch loops matches the stored type.
     */
    private final List clickListeners = new ArrayList();
    private final List longClickListeners = new ArrayList();
    private final List contextMenuListeners = new ArrayList();
    private final List touchListeners = new ArrayList();
    /**
     * A second binder for swipe views, kept separate from itemEvents so that the same kinds of
     * callbacks reach the onSwipe handlers instead.
     */
    private final ViewEventBinder swipeEvents = new ViewEventBinder();
    /**
     * Maps each swipe view to the SwipeState built for it in attachSwipe.
     */
    private final Map swipeStates = new HashMap();
    private final List swipeTouchListeners = new ArrayList();
    private final List swipeListeners = new ArrayList();
    /**
     * Holds OnSwipeLongClickListener instances. It is managed by addSwipeMenuListener and
     * removeSwipeMenuListener and read by dispatchSwipeLongClick.
     */
    private final List swipeMenuListeners = new ArrayList();
    private final List swipeContextMenuListeners = new ArrayList();

    /**
     * Method references tie each binder's callbacks to this instance, so every dispatcher has its
     * own pair of binders and its own listener sets.
     */
    public RecyclerTouchDispatcher() {
        itemEvents.setTouchHandler(this::onItemTouch);
        itemEvents.setClickHandler(this::onItemClick);
        itemEvents.setLongClickHandler(this::onItemLongClick);
        itemEvents.setContextMenuHandler(this::onItemCreateContextMenu);
        swipeEvents.setTouchHandler(this::onSwipeTouch);
        swipeEvents.setClickHandler(this::onSwipeClick);
        swipeEvents.setLongClickHandler(this::onSwipeLongClick);
        swipeEvents.setContextMenuHandler(this::onSwipeCreateContextMenu);
    }

    /**
     * Calls each click listener in registration order with the row position. The list size is read
     * once before the loop starts.
     */
    private void dispatchClick(int i, View view) {
        List list8 = this.clickListeners;
        if (!list8.isEmpty()) {
            int size = list8.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnItemClickListener) list8.get(i2)).onItemClick(i, view);
            }
        }
    }

    /**
     * Every touch listener receives the same MotionEvent object.
     */
    private void dispatchTouch(int i, View view, MotionEvent motionEvent) {
        List list9 = this.touchListeners;
        if (!list9.isEmpty()) {
            int size = list9.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnItemTouchListener) list9.get(i2)).onItemTouch(i, view, motionEvent);
            }
        }
    }

    /**
     * The position is read from the holder when the event happens, not when the view was attached,
     * so it follows rows that RecyclerView has moved or rebound. A view removed by
     * detachViewHolder finds no holder, and its event is ignored.
     */
    private void onItemTouch(View view, MotionEvent motionEvent) {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(view);
        if (viewHolder != null) {
            dispatchTouch(viewHolder.getLayoutPosition(), view, motionEvent);
        }
    }

    private void onItemClick(View view) {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(view);
        if (viewHolder != null) {
            dispatchClick(viewHolder.getLayoutPosition(), view);
        }
    }

    private void onItemLongClick(View view) {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(view);
        if (viewHolder != null) {
            dispatchLongClick(viewHolder.getLayoutPosition(), view);
        }
    }

    /**
     * Unlike the other handlers, this one passes the position last, matching the parameter order
     * of OnItemContextMenuListener.
     */
    private void onItemCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(view);
        if (viewHolder != null) {
            dispatchContextMenu(contextMenu, view, contextMenuInfo, viewHolder.getLayoutPosition());
        }
    }

    // the position comes from the view holder of the swipe's target view
    private void onSwipeTouch(View view, MotionEvent motionEvent) {
        // Expects every view that reaches this handler to have a state from attachSwipe. Without
        // one, swipeState is null and reading targetView throws NullPointerException.
        SwipeState swipeState = (SwipeState) this.swipeStates.get(view);
        // Swipe events are dropped unless the target view was registered with attachViewHolder.
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(swipeState.targetView);
        if (viewHolder != null) {
            dispatchSwipeTouch(swipeState, viewHolder.getLayoutPosition(), motionEvent);
        }
    }

    /**
     * A click on a swipe view is reported as a swipe to the OnSwipeListener list.
     */
    private void onSwipeClick(View view) {
        SwipeState swipeState = (SwipeState) this.swipeStates.get(view);
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(swipeState.targetView);
        if (viewHolder != null) {
            dispatchSwipe(swipeState, viewHolder.getLayoutPosition());
        }
    }

    /**
     * Long clicks on a swipe view go to the listeners kept in swipeMenuListeners.
     */
    private void onSwipeLongClick(View view) {
        SwipeState swipeState = (SwipeState) this.swipeStates.get(view);
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(swipeState.targetView);
        if (viewHolder != null) {
            dispatchSwipeLongClick(swipeState, viewHolder.getLayoutPosition());
        }
    }

    /**
     * Uses the same lookup as onSwipeTouch. Listeners receive the swipe state first and the
     * position last.
     */
    private void onSwipeCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        SwipeState swipeState = (SwipeState) this.swipeStates.get(view);
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.viewHolders.get(swipeState.targetView);
        if (viewHolder != null) {
            dispatchSwipeContextMenu(swipeState, contextMenu, contextMenuInfo, viewHolder.getLayoutPosition());
        }
    }

    /**
     * Every listener receives the same SwipeState object, so all of them see the same item view,
     * target view and direction.
     */
    private void dispatchSwipe(SwipeState swipeState, int i) {
        List list10 = this.swipeListeners;
        if (!list10.isEmpty()) {
            int size = list10.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnSwipeListener) list10.get(i2)).onSwipe(swipeState, i);
            }
        }
    }

    private void dispatchSwipeContextMenu(SwipeState swipeState, ContextMenu contextMenu, ContextMenu.ContextMenuInfo contextMenuInfo, int i) {
        List list10 = this.swipeContextMenuListeners;
        if (!list10.isEmpty()) {
            int size = list10.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnSwipeContextMenuListener) list10.get(i2)).onCreateContextMenu(swipeState, contextMenu, contextMenuInfo, i);
            }
        }
    }

    private void dispatchSwipeLongClick(SwipeState swipeState, int i) {
        List list10 = this.swipeMenuListeners;
        if (!list10.isEmpty()) {
            int size = list10.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnSwipeLongClickListener) list10.get(i2)).onSwipeLongClick(swipeState, i);
            }
        }
    }

    /**
     * Touch listeners on a swipe view receive the swipe state, the target row's position and the
     * MotionEvent as it arrived.
     */
    private void dispatchSwipeTouch(SwipeState swipeState, int i, MotionEvent motionEvent) {
        List list10 = this.swipeTouchListeners;
        if (!list10.isEmpty()) {
            int size = list10.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnSwipeTouchListener) list10.get(i2)).onSwipeTouch(swipeState, i, motionEvent);
            }
        }
    }

    private void dispatchLongClick(int i, View view) {
        List list8 = this.longClickListeners;
        if (!list8.isEmpty()) {
            int size = list8.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnItemLongClickListener) list8.get(i2)).onItemLongClick(i, view);
            }
        }
    }

    private void dispatchContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo, int i) {
        List list8 = this.contextMenuListeners;
        if (!list8.isEmpty()) {
            int size = list8.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((OnItemContextMenuListener) list8.get(i2)).onCreateContextMenu(contextMenu, view, contextMenuInfo, i);
            }
        }
    }

    /**
     * The remove methods return the result of List.remove: true only if the listener was present.
     * Removing a listener that was never added changes nothing and returns false.
     */
    public boolean removeContextMenuListener(OnItemContextMenuListener onItemContextMenuListener) {
        return this.contextMenuListeners.remove(onItemContextMenuListener);
    }

    public boolean removeSwipeListener(OnSwipeListener onSwipeListener) {
        return this.swipeListeners.remove(onSwipeListener);
    }

    public boolean removeSwipeContextMenuListener(OnSwipeContextMenuListener onSwipeContextMenuListener) {
        return this.swipeContextMenuListeners.remove(onSwipeContextMenuListener);
    }

    public boolean removeSwipeMenuListener(OnSwipeLongClickListener onSwipeLongClickListener) {
        return this.swipeMenuListeners.remove(onSwipeLongClickListener);
    }

    public boolean removeSwipeTouchListener(OnSwipeTouchListener onSwipeTouchListener) {
        return this.swipeTouchListeners.remove(onSwipeTouchListener);
    }

    public boolean removeLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        return this.longClickListeners.remove(onItemLongClickListener);
    }

    public boolean removeClickListener(OnItemClickListener onItemClickListener) {
        return this.clickListeners.remove(onItemClickListener);
    }

    public boolean removeTouchListener(OnItemTouchListener onItemTouchListener) {
        return this.touchListeners.remove(onItemTouchListener);
    }

    /**
     * The item add methods refuse null and duplicates and return false in those cases. contains
     * compares with equals, so a listener equal to one already in the list is refused as well.
     */
    public boolean addContextMenuListener(OnItemContextMenuListener onItemContextMenuListener) {
        return (onItemContextMenuListener == null || this.contextMenuListeners.contains(onItemContextMenuListener)) ? false : this.contextMenuListeners.add(onItemContextMenuListener);
    }

    /**
     * The swipe add methods refuse duplicates but, unlike the item add methods, do not check for
     * null.
     */
    public boolean addSwipeListener(OnSwipeListener onSwipeListener) {
        return !this.swipeListeners.contains(onSwipeListener) ? this.swipeListeners.add(onSwipeListener) : false;
    }

    public boolean addSwipeContextMenuListener(OnSwipeContextMenuListener onSwipeContextMenuListener) {
        return !this.swipeContextMenuListeners.contains(onSwipeContextMenuListener) ? this.swipeContextMenuListeners.add(onSwipeContextMenuListener) : false;
    }

    public boolean addSwipeMenuListener(OnSwipeLongClickListener onSwipeLongClickListener) {
        return !this.swipeMenuListeners.contains(onSwipeLongClickListener) ? this.swipeMenuListeners.add(onSwipeLongClickListener) : false;
    }

    public boolean addSwipeTouchListener(OnSwipeTouchListener onSwipeTouchListener) {
        return !this.swipeTouchListeners.contains(onSwipeTouchListener) ? this.swipeTouchListeners.add(onSwipeTouchListener) : false;
    }

    public boolean addLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        return (onItemLongClickListener == null || this.longClickListeners.contains(onItemLongClickListener)) ? false : this.longClickListeners.add(onItemLongClickListener);
    }

    public boolean addClickListener(OnItemClickListener onItemClickListener) {
        return (onItemClickListener == null || this.clickListeners.contains(onItemClickListener)) ? false : this.clickListeners.add(onItemClickListener);
    }

    public boolean addTouchListener(OnItemTouchListener onItemTouchListener) {
        return (onItemTouchListener == null || this.touchListeners.contains(onItemTouchListener)) ? false : this.touchListeners.add(onItemTouchListener);
    }

    /**
     * view is both the map key and the SwipeState's item view. view2 becomes the target whose
     * ViewHolder supplies positions, and i is stored as the direction. Attaching the same view
     * again replaces its state. The state is stored before the binder is given the view.
     */
    public void attachSwipe(View view, View view2, int i) {
        this.swipeStates.put(view, new SwipeState(view, view2, i));
        this.swipeEvents.attach(view);
    }

    /**
     * Replaces any holder previously stored for the same view.
     */
    public void attachViewHolder(View view, RecyclerView.ViewHolder viewHolder) {
        this.viewHolders.put(view, viewHolder);
        this.itemEvents.attach(view);
    }

    /**
     * Removes the state and the binder registration together. The target view's holder entry is
     * left in place, because detachViewHolder handles that.
     */
    public void detachSwipe(View view) {
        this.swipeStates.remove(view);
        this.swipeEvents.detach(view);
    }

    /**
     * Any later event that still arrives for this view finds no holder in the onItem handlers and
     * is ignored.
     */
    public void detachViewHolder(View view) {
        this.viewHolders.remove(view);
        this.itemEvents.detach(view);
    }

    /**
     * A non-static inner class, so every instance is tied to the dispatcher that created it. Its
     * fields are only assigned in the constructor and are exposed to other classes through
     * getters.
     */
    public class SwipeState {
        private View itemView;
        private View targetView;

        /**
         * view is the swipe view itself, view2 is the row view used for position lookups, and i is
         * the direction returned by getDirection.
         */
        public SwipeState(View view, View view2, int i) {
            this.itemView = view;
            this.targetView = view2;
            this.direction = i;
        }

        public int getDirection() {
            return this.direction;
        }

        public View getItemView() {
            return this.itemView;
        }

        public View getTargetView() {
            return this.targetView;
        }

        /**
         * Declared after the getters, which makes no difference because it is only assigned in the
         * constructor.
         */
        private int direction;
    }
}
