/*
 * Rows are JobView instances made in onCreateViewHolder and filled in onBindViewHolder from the
 * items ItemListAdapter holds. moveUp and moveDown both go through move. move swaps two
 * neighbouring items, announces the move, then walks the whole list and brings each job's priority
 * in line with its index.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemListAdapter
import app.database.FirebaseDatabaseManager
import app.helpers.IconColorInfo
import jobs.Job
import solrilix.bsg.workinghours4b.gui.views.job.JobView

/**
 * The jobs page list: one JobView row per job, in priority order. Moving a row renumbers the
 * jobs' priorities by their new places and stores the jobs that changed.
 */
class JobsAdapter2 : ItemListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = JobView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // An anonymous holder is enough, because binding reaches the row through itemView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as JobView).job = getItemAt(position) as Job
    }

    fun moveUp(position: Int) = move(position, position - 1)

    fun moveDown(position: Int) = move(position, position + 1)

    /**
     * A step off either end, such as moveUp at 0 or moveDown on the last row, is ignored. Example:
     * moveUp(2) swaps rows 1 and 2. A job whose priority now differs from its index gets a new
     * IconColorInfo with the same icon and colour and is saved through updateJob. Jobs already
     * matching are not stored.
     */
    private fun move(from: Int, to: Int) {
        if (from !in 0 until itemCount || to !in 0 until itemCount) return
        swap(from, to)
        notifyItemMoved(from, to)
        for (index in 0 until itemCount) {
            val job = getItemAt(index) as Job
            val info = job.iconColor
            if (info.priority != index) {
                job.iconColor = IconColorInfo(info.iconId, info.color, index)
                FirebaseDatabaseManager.updateJob(job)
            }
        }
    }
}
