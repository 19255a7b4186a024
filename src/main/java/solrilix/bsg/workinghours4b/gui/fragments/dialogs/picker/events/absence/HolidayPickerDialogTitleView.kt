/*
 * Inflates the holiday picker title layout into itself and lets callers set its icon and title
 * text. During setup it reads the premium multiple-jobs flag once and uses it to show or hide the
 * job chooser and its bottom spacer. selectedJobKey returns the chooser's selection only while
 * that flag was set.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence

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

class HolidayPickerDialogTitleView : FrameLayout
{
    private lateinit var imgView_holidayIcon: ImageView
    private lateinit var space_bottom_vthpd: Space
    private var jobChooser: JobChooserView? = null
    private lateinit var lbl_title: TextView

    // Captured once in setupComponents, so a later change to the premium state does not update
    // this view until it is recreated.
    private var jobsActivated: Boolean = false


    // A null context throws NullPointerException here, before any setup runs.
    constructor(context: Context?) : super(context!!)
    {
        setupComponents()
    }

    constructor(context: Context?, set: AttributeSet?) : super(context!!, set)
    {
        setupComponents()
    }

    constructor(context: Context?, set: AttributeSet?, defStyle: Int) : super(context!!, set, defStyle)
    {
        setupComponents()
    }


    private fun findComponents()
    {
        jobChooser = findViewById<JobChooserView>(R.id.jcv_jobChooser)

        imgView_holidayIcon = findViewById<ImageView>(R.id.imgView_holidayIcon)
        lbl_title = findViewById<TextView>(R.id.lbl_vhpdt_title)
        space_bottom_vthpd = findViewById<Space>(R.id.space_bottom_vthpd)
    }

    private fun setupComponents()
    {
        // Inflating must come before findComponents, since every findViewById lookup searches the
        // children this call attaches.
        View.inflate(context, R.layout.view_holiday_picker_dialog_title, this)

        findComponents()

        jobsActivated = PremiumManager.isMultipleJobsUnlocked

        val visibility: Int = if (jobsActivated) View.VISIBLE else View.GONE

        // Throws if the inflated layout has no jcv_jobChooser view; the spacer is hidden together
        // with the chooser so no empty gap remains.
        jobChooser!!.visibility = visibility
        space_bottom_vthpd.visibility = visibility
    }


    // Returns null whenever jobs are locked, even though the hidden chooser still exists and may
    // hold a selection.
    val selectedJobKey: String?
        get() {
            return if (jobsActivated)
            {
                jobChooser!!.selectedJobKey
            }
            else
            {
                null
            }
        }


    fun setIconRes(resId: Int)
    {
        imgView_holidayIcon.setImageResource(resId)
    }

    fun setTitle(title: String?)
    {
        lbl_title.text = title
    }

    fun setTitle(@StringRes textId: Int)
    {
        lbl_title.setText(textId)
    }

    fun getJobChooser(): JobChooserView? { return jobChooser }
}
