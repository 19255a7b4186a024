package events;

import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

/**
 * Puts one set of handlers on every attached view: touch, click, long click and context menu.
 * The handlers are read when an event fires, so they may be set before or after attaching.
 */
public class ViewEventBinder {

    public interface TouchHandler {
        void onTouch(View view, MotionEvent motionEvent);
    }

    public interface ClickHandler {
        void onClick(View view);
    }

    public interface ContextMenuHandler {
        void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo);
    }

    private TouchHandler touchHandler;
    private ClickHandler clickHandler;
    private ClickHandler longClickHandler;
    private ContextMenuHandler contextMenuHandler;

    public void setTouchHandler(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setLongClickHandler(ClickHandler longClickHandler) {
        this.longClickHandler = longClickHandler;
    }

    public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }

    /**
     * Touches are only observed, never consumed, so clicks still follow. A long click is not
     * consumed either, so the view's context menu is still created after it.
     */
    public void attach(View view) {
        view.setOnTouchListener((v, motionEvent) -> {
            if (touchHandler != null) {
                touchHandler.onTouch(v, motionEvent);
            }
            return false;
        });
        view.setOnClickListener(v -> {
            if (clickHandler != null) {
                clickHandler.onClick(v);
            }
        });
        view.setOnLongClickListener(v -> {
            if (longClickHandler != null) {
                longClickHandler.onClick(v);
            }
            return false;
        });
        view.setOnCreateContextMenuListener((contextMenu, v, contextMenuInfo) -> {
            if (contextMenuHandler != null) {
                contextMenuHandler.onCreateContextMenu(contextMenu, v, contextMenuInfo);
            }
        });
    }

    public void detach(View view) {
        view.setOnTouchListener(null);
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setOnCreateContextMenuListener(null);
    }
}
