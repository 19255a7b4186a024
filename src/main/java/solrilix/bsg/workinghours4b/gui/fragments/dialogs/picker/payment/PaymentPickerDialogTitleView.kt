/*
 * Custom dialog title that shows a text label and, only when multiple jobs are unlocked, a job
 * chooser with a spacer below it. Each constructor calls setupComponents, which inflates the
 * layout into this frame and finds its views. The unlock state read there sets the visibility of
 * the chooser and spacer, and it also decides whether selectedJobKey reports the chooser's choice
 * or null.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.payment

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.StringRes

import app.billing.PremiumManager

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.job.JobChooserView

class PaymentPickerDialogTitleView: FrameLayout {

    // region components
    private var space_bottom_vthpd: Space? = null
    private var lbl_title: TextView? = null
    var jobChooser: JobChooserView? = null
        private set
    // endregion

    private var jobsActivated = false


    // region constructors
    constructor(context: Context?) : super(context!!) {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!,
        attrs, defStyleAttr) {
        setupComponents()
    }
    // endregion

    // region setup components
    private fun findComponents() {
        jobChooser = findViewById(R.id.jobChooser)
        lbl_title = findViewById(R.id.lbl_title)
        space_bottom_vthpd = findViewById(R.id.space_bottom_vthpd)
    }

    private fun setupComponents() {
        inflate(context, R.layout.view_payment_picker_dialog_title, this)
        findComponents()
        // Read once at construction, so a later unlock does not show the chooser in this instance.
        jobsActivated = PremiumManager.isMultipleJobsUnlocked
        val visibility = if (jobsActivated) VISIBLE else GONE
        jobChooser!!.visibility = visibility
        space_bottom_vthpd!!.visibility = visibility
    }
    // endregion

    val selectedJobKey: String?
        get() = if (jobsActivated) jobChooser!!.selectedJobKey else null


    // region public API
    fun setTitle(@StringRes resID: Int) {
        lbl_title!!.setText(resID)
    }

    fun setTitle(title: String?) {
        // Takes a plain string, including null, in place of a string resource.
        lbl_title!!.text = title
    }
    // endregion
}
