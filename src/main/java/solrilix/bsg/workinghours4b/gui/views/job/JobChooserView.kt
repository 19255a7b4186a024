/*
 * Shows the chosen job as a row with its name, its icon and a rounded border stroked in the job's
 * color, and opens a job selection dialog when tapped. Setup reads the stored selected-job keys
 * and the last used job from preferences, then looks that key up in the jobs list. Setup and
 * setJobs always put an empty placeholder job first in that list. setJobs replaces the list and
 * repeats the lookup. Assigning selectedJobKey, from code or from the dialog, redraws the row only
 * when the key matches a listed job.
 */
package solrilix.bsg.workinghours4b.gui.views.job

import jobs.Job
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.binding.ImageTextItemBinding
import app.helpers.AppIcons
import app.preferences2.AppPreferences
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.JobsSelectorDialog
import app.ui.util.DialogHelper

class JobChooserView : LinearLayout
{
    private lateinit var binding: ImageTextItemBinding
    private val jobs = mutableListOf<Job>()
    // Filled once from the selected-jobs preference during setup; setJobs leaves these keys
    // unchanged.
    private val selectedJobsKeys = mutableListOf<String>()

    // Background border of the container; it starts transparent and its stroke color follows the
    // shown job.
    private val colorDrawable: GradientDrawable = GradientDrawable()
    private val jobColorStrokeWidth = DialogHelper.dpToPx(3)
    var selectedJobKey: String? = null
        set(key)
        {
            field = key
            // An unknown key is still stored, but the row keeps showing the previous job.
            val job = jobs.firstOrNull { it.key == key }
            if (job != null)
                setJobIntoComponents(job)
        }

    constructor(context: Context) : super(context)
    {
        // The layout is inflated before the edit-mode check, so the layout editor can render the
        // row while setup, which reads preferences, is skipped.
        binding = ImageTextItemBinding.inflate(LayoutInflater.from(context), this, true)

        if (isInEditMode)
            return

        setupComponents()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        binding = ImageTextItemBinding.inflate(LayoutInflater.from(context), this, true)

        if (isInEditMode)
            return

        setupComponents()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    {
        binding = ImageTextItemBinding.inflate(LayoutInflater.from(context), this, true)

        if (isInEditMode)
            return

        setupComponents()
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int,
                defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)
    {
        binding = ImageTextItemBinding.inflate(LayoutInflater.from(context), this, true)

        if (isInEditMode)
            return

        setupComponents()
    }

    private fun getDefaultFirstSelectableJobKey(): String?
    {
        // get first selectable job;
        //   there could be no selected jobs
        return if (selectedJobsKeys.isEmpty())
            // With no stored keys, this falls back to the first listed job whose key differs from
            // the default key. For example, stored keys [default, "a", "b"] give "a". The result
            // is null when no key qualifies.
            jobs.firstOrNull { it.key != Job.JobDefaults.defaultKey() }?.key
        else
            selectedJobsKeys.firstOrNull { it != Job.JobDefaults.defaultKey() }
    }

    private fun selectJob()
    {
        // The context must be an AppCompatActivity or the cast throws; its fragment manager hosts
        // the dialog.
        val dialog = JobsSelectorDialog()
        (context as AppCompatActivity).also { activity ->
            val selectableJobs = jobs.map {
                // Only the job that matches the current key is marked as preselected.
                SelectableJobView.SelectableJob(it, it.key == this.selectedJobKey)
            }.toList()

            dialog.show(
                JobsSelectorDialog.SelectionMode.single,
                selectableJobs,
                { selJobs ->
                    for (selectedJob in selJobs)
                    {
                        // The first flagged job is assigned through the setter, which redraws the
                        // row; if no job is flagged, the selection stays as it was.
                        if (selectedJob.isSelected)
                        {
                            this.selectedJobKey = selectedJob.job.key
                            break
                        }
                    }
                },
                activity.supportFragmentManager,
                "SelectJobsFromHeader"
            )
        }
    }

    private fun setJobIntoComponents(job: Job)
    {
        binding.titleText.text = job.name
        colorDrawable.setStroke(
            jobColorStrokeWidth,
            job.iconColorInfo.color
        )

        val iconDrawable = AppIcons.instance.catalog.getIconDrawable(
            job.iconColorInfo.iconId,
            context
        )
        binding.imgJobIcon.setImageDrawable(iconDrawable)
        // When the icon id yields no drawable, the image is hidden rather than left showing the
        // previous icon.
        binding.imgJobIcon.visibility = if (iconDrawable == null) GONE else VISIBLE
    }

    private fun setPreferenceSelectedJob()
    {
        var jobKey: String? = AppPreferences.getLastJob(context)

        // The default key is never shown directly; it is replaced by the first selectable key,
        // which may be null.
        if (jobKey == Job.JobDefaults.defaultKey())
        {
            jobKey = getDefaultFirstSelectableJobKey()
        }

        selectedJobKey = jobKey
        val job = jobs.firstOrNull { it.key == jobKey }
        // The setter above redraws only for a listed key, so this second call makes an unmatched
        // or null key show the empty job instead of a stale one.
        setJobIntoComponents(job ?: Job.getEmptyJob())
    }

    private fun setupComponents()
    {
        colorDrawable.shape = GradientDrawable.RECTANGLE
        colorDrawable.setStroke(jobColorStrokeWidth, Color.TRANSPARENT)
        colorDrawable.cornerRadius = DialogHelper.dpToPx(4).toFloat()
        binding.container.background = colorDrawable

        // The placeholder is added before the preferences are applied, so the row has a job to
        // show when no listed job matches.
        jobs.add(Job.getEmptyJob())
        val selectedJobs = AppPreferences.selectedJobs
        selectedJobsKeys.addAll(selectedJobs.load(context) as Collection<String>)

        setPreferenceSelectedJob()
        setOnClickListener { selectJob() }
    }

    fun setJobs(jobs: Collection<Job>)
    {
        this.jobs.clear()
        // The placeholder is re-added so that it stays first after the list is replaced.
        this.jobs.add(Job.getEmptyJob())
        this.jobs.addAll(jobs)

        setPreferenceSelectedJob()
    }
}
