package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jobs.Job
import solrilix.bsg.workinghours4b.gui.views.job.JobView

/**
 * Plain list adapter over a job list the caller keeps (and notifies about), one JobView a row.
 */
class JobsAdapter(private val context: Context, private val jobs: List<Job>) : BaseAdapter() {

    override fun getCount(): Int = jobs.size

    override fun getItem(position: Int): Job = jobs[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? JobView ?: JobView(context)
        view.job = jobs[position]
        return view
    }
}
