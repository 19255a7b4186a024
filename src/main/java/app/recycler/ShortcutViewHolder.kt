/*
 * Holds an add-event shortcut view; EventAdapter binds through the view itself.
 */
package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShortcutViewHolder(
    itemView: View
): RecyclerView.ViewHolder(itemView) {

}
