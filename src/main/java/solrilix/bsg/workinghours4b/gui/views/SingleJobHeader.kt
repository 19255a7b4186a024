/*
 * Displays a job's name next to its icon and color, and refreshes both whenever job is assigned.
 * The setter hands the new value to setUIJob. A null job hides the icon and blanks the name.
 */
package solrilix.bsg.workinghours4b.gui.views

import jobs.Job
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.IconColorItemBinding

class SingleJobHeader : LinearLayout {
    private var binding: IconColorItemBinding =
        IconColorItemBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context) { setupComponents() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { setupComponents() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { setupComponents() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { setupComponents() }

    private fun setupComponents() {}

    private fun setUIJob(job: Job?) {
        if(job != null) {
            // An empty key and the default job's key both hide the icon. Any other key shows the
            // job's icon in its color.
            when(job.key) {
                "" -> binding.iconColor.setHidden()
                Job.JobDefaults.defaultKey() -> binding.iconColor.setHidden()
                else -> {
                    binding.iconColor.setIconColor(job.iconColor.iconId, job.iconColor.color)
                }
            }
            binding.textView.text = job.name
            return
        }

        binding.iconColor.setHidden()
        binding.textView.text = ""
    }

    /**
     * The initial null does not pass through the setter, so the layout keeps its inflated state
     * until the first assignment.
     */
    var job: Job? = null
        set(value) {
            field = value
            setUIJob(value)
        }
}
