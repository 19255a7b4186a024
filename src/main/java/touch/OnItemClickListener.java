/*
 * Callback that receives an item's position and view when the item is clicked.
 */
package touch;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int i, View view);
}
