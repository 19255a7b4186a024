/*
 * Callback that builds a context menu for an item, with the item's position passed last.
 */
package touch;

import android.view.ContextMenu;
import android.view.View;

public interface OnItemContextMenuListener {
    void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo, int i);
}
