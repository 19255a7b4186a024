package solrilix.bsg.workinghours4b.gui.views.events

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.billing.PremiumManager
import app.binding.EventJobViewBinding
import app.helpers.IconColorInfo
import jobs.Job
import solrilix.bsg.workinghours4b.gui.activities.MainActivity

/**
 * A LinearLayout that shows one job's name and, when the job has one, its icon and color, using
 * the EventJobViewBinding layout inflated at construction.
 */
public class EventJobView
    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // binding is ready before any setJob call.
        private var binding: EventJobViewBinding =
            EventJobViewBinding.inflate(LayoutInflater.from(this.context), this, true)

        /**
         * Shows a job in this view.
         *
         * @param job the Job
         */
        fun setJob(job: Job) {
            binding.lblJobName.text = job.name
            setJobExtras(job.iconColorInfo)
        }

        private fun setJobExtras(iconColorInfo: IconColorInfo?) {
            // The icon view is GONE when the job has no icon color info, so it takes no space.
            binding.viewJobIconColor.visibility = if (iconColorInfo != null) VISIBLE else GONE
            if (iconColorInfo != null) {
                binding.viewJobIconColor.setIconColor(
                    iconRes = iconColorInfo.icon,
                    color = iconColorInfo.color,
                )
            }
        }

        /**
         * Shows the job with the given name.
         *
         * Only when isPremiumFeature is set and multiple jobs are unlocked is the job looked up;
         * if the app's data is not available, nothing changes. If updateVisibility is set, the
         * view becomes GONE when no job has the given name (or the lookup is not done) and
         * VISIBLE otherwise. While the view is visible, the job's name and icon color are shown.
         *
         * @param jobName       the job name of the Job
         * @param updateVisibility  this parameter determines if this method will change the
         * visibility this view. You may want to reserve this part to other views.
         */
        fun setJob(
            jobName: String?,
            isPremiumFeature: Boolean,
            updateVisibility: Boolean,
        ) {
            // Outside the premium multiple-jobs case the job is never looked up, and the view can
            // only be hidden.
            if (isPremiumFeature && PremiumManager.isMultipleJobsUnlocked) {
                // Without the main activity's settings there is nothing to look up, so the view is
                // left exactly as it was.
                val entryCache = MainActivity.fromContext(context)?.settings ?: return
                val job = jobName?.let { entryCache.getEntry(it) }
                if (updateVisibility) {
                    visibility = if (job != null) VISIBLE else GONE
                }
                // This reads the current visibility, which the caller controls when
                // updateVisibility is false.
                if (visibility == VISIBLE) {
                    setJob(job!!)
                }
            } else {
                if (updateVisibility) {
                    visibility = GONE
                }
            }
        }
    }
