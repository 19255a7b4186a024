/*
 * Builds the custom title for the contribute event picker dialog. It inflates its own layout, then
 * looks up the child views. When `PremiumManager.isMultipleJobsUnlocked` is false, it hides the
 * job chooser and the bottom spacer. Callers set the icon and the title text through setters. They
 * read back the title and the selected job key, and the key is null when jobs are not activated.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.contribute

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.annotation.StringRes

import app.billing.PremiumManager

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.job.JobChooserView

class ContributeEventPickerDialogTitleView : FrameLayout {
    private lateinit var jobChooserView: JobChooserView
    private lateinit var imgView_noteEventIcon: ImageView
    private lateinit var lbl_title: TextView
    private lateinit var space_bottom: Space

    /**
     * Read once in `setupComponents`, so a later change to the unlock status does not update the
     * chooser's visibility or what `selectedJobKey` returns.
     */
    private var jobsActivated: Boolean = false

    constructor(ctx: Context): super(ctx) {
        setupComponents()
    }

    constructor(ctx: Context, attr: AttributeSet?): super(ctx, attr) {
        setupComponents()
    }

    constructor(ctx: Context, attr: AttributeSet?, defAttr: Int): super(ctx, attr, defAttr) {
        setupComponents()
    }

    private fun findComponents() {
        jobChooserView = findViewById(R.id.jobChooserView)
        imgView_noteEventIcon = findViewById(R.id.imgView_noteEventIcon)
        lbl_title = findViewById(R.id.lbl_title)
        space_bottom = findViewById(R.id.space_bottom)
    }

    private fun setupComponents() {
        // This must run before `findComponents`, because `findViewById` only searches children
        // that are already attached to this view.
        inflate(context, R.layout.contribute_event_picker_dialog_title_view, this)
        findComponents()
        jobsActivated = PremiumManager.isMultipleJobsUnlocked
        // the job chooser is only shown when multiple jobs are available
        val componentsVisibility = when (jobsActivated) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        jobChooserView.visibility = componentsVisibility
        space_bottom.visibility = componentsVisibility
    }


    fun setIconRes(resId: Int) {
        imgView_noteEventIcon.setImageResource(resId)
    }
    
    fun setTitle(value: String) {
        lbl_title.text = value
    }

    fun setTitleRes(@StringRes resId: Int) {
        lbl_title.setText(resId)
    }

    val jobChooser: JobChooserView
        get() = jobChooserView

    /**
     * Returns null whenever jobs are not activated, even though the hidden chooser still exists
     * and may hold a selection.
     */
    val selectedJobKey: String?
        get() = when (jobsActivated) {
            true -> jobChooserView.selectedJobKey
            else -> null
        }
    val title: String
        get() = lbl_title.text.toString()
}
