/*
 * Callback that receives each motion event on an item, together with its position and view.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

public interface OnItemTouchListener {
    void onItemTouch(int index, View view, MotionEvent event);
}
