/*
 * Shows one job as an icon row with its name, coloured icon, optional note and optional address,
 * and opens the address in a map app when the name or the address icon is tapped. Assigning job
 * redraws everything through setJobUI, which passes the note and address parts to setNote and
 * setAddress. Every constructor wires the click listeners and renders the empty state once.
 */
package solrilix.bsg.workinghours4b.gui.views.job

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.IconTextRowBinding
import app.helpers.AppIcons
import app.helpers.MapIntentFactory
import jobs.Job

open class JobView : LinearLayout {

    private val binding = IconTextRowBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each assignment, including null, repaints the row at once; there is no separate refresh
     * call.
     */
    var job: Job? = null
        set(value) {
            field = value
            setJobUI(value)
        }

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    /**
     * A null or blank address does nothing, so a whitespace-only address is displayed by
     * setAddress yet not opened. Any failure building or starting the map intent, for example when
     * no app can handle it, is reported to Crashlytics instead of crashing the view.
     */
    private fun openAddress() {
        try {
            val address = job?.address
            if (!address.isNullOrBlank()) {
                val intent = MapIntentFactory.createMapIntent(address!!)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun setAddress(address: String?) {
        binding.lblJobAddressValue.text = address

        // The value text, the label and the icon share this one flag, so they appear and disappear
        // together.
        val isAddressSet = !address.isNullOrEmpty()

        binding.lblJobAddressValue.visibility = if (isAddressSet) {
            VISIBLE
        } else {
            GONE
        }

        binding.run {
            lblJobAddress.visibility = if (isAddressSet) {
                VISIBLE
            } else {
                GONE
            }

            imgViewJobAddress.visibility = if (isAddressSet) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    private fun setJobUI(job: Job?) {
        if (job != null) {
            binding.valueText.text = job.name
            binding.iconColor.setIconColor(
                job.iconColor.iconId,
                job.iconColor.color
            )
        } else {
            // With no job the name shows "-" and the default icon is drawn with a transparent
            // colour.
            binding.valueText.text = NOT_SET_VALUE
            binding.iconColor.setIconColor(AppIcons.instance.defaultIcon.colorId, Color.TRANSPARENT)
        }

        setNote(job?.note)
        setAddress(job?.address)
    }

    private fun setNote(note: String?) {
        binding.lblNoteVj.text = note
        binding.lblNoteVj.visibility = if (!note.isNullOrEmpty()) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun setupComponents() {
        binding.valueText.setOnClickListener {
            openAddress()
        }
        binding.imgViewJobAddress.setOnClickListener {
            openAddress()
        }

        // The job is still null here, so the row first renders the not-set state.
        setJobUI(job)
    }

    companion object {
        const val NOT_SET_VALUE = "-"
    }
}
