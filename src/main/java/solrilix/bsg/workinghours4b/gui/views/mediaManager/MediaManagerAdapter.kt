/*
 * Inflates holder_media_manager rows into MediaItemHolders and binds each position's item to them,
 * attaching and detaching every row with the shared touch dispatcher. Every item in the list must
 * be a MediaItem, since binding casts both the holder and the item without a check.
 */
package solrilix.bsg.workinghours4b.gui.views.mediaManager

import app.adapter.ItemListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import solrilix.bsg.workinghours4b.R
import touch.RecyclerTouchDispatcher

class MediaManagerAdapter : ItemListAdapter() {

    override fun onAttachingInternalComponents(holder: RecyclerView.ViewHolder, listener: RecyclerTouchDispatcher) {
        listener.attachViewHolder(holder.itemView, holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        holder as MediaItemHolder
        holder.setMedia(getItemAt(index) as MediaItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_media_manager, parent, false)
        return MediaItemHolder(view)
    }

    override fun onDetachingInternalComponents(holder: RecyclerView.ViewHolder, listener: RecyclerTouchDispatcher) {
        listener.detachViewHolder(holder.itemView)
    }
}
