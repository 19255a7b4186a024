/*
 * Callback that receives an item's position and view on a long click.
 */
package touch;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(int i, View view);
}
