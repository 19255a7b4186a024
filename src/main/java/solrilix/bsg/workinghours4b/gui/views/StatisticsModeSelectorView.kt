/*
 * Lets the user switch statistics between earning mode and duration mode. A tap on the view opens
 * StatisticsModePickerDialog through the assigned fragmentManager. The picked mode is written back
 * to mode, whose setter refreshes the label and icon. fragmentManager must be set before a tap can
 * open the picker.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.StatisticsModePickerDialog

class StatisticsModeSelectorView : LinearLayout {

    enum class Mode {
        earning, duration
    }

    private lateinit var lbl_mode: TextView
    private lateinit var imgView_modeIcon: ImageView

    /**
     * The initial value does not run the setter, so the label and icon keep their layout defaults
     * until mode is first assigned.
     */
    var mode: Mode = Mode.earning
        set(value) {
            field = value
            this.setComponentsMode(this.mode)
        }
    var fragmentManager: FragmentManager? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.component_statistics_mode_selector, this)
        this.setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.component_statistics_mode_selector, this)
        this.setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, i: Int) : super(
        context,
        attrs,
        i
    ) {
        inflate(context, R.layout.component_statistics_mode_selector, this)
        this.setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, i: Int, i2: Int) : super(
        context,
        attrs,
        i,
        i2
    ) {
        inflate(context, R.layout.component_statistics_mode_selector, this)
        this.setupComponents()
    }

    private fun findComponents() {
        this.lbl_mode = this.findViewById(R.id.lbl_mode)
        this.imgView_modeIcon = this.findViewById(R.id.modeIcon)
    }

    private fun setupComponents() {
        this.findComponents()
        // Taps on the view itself open the mode picker.
        this.setOnClickListener { this.onRootViewTap() }
    }

    private fun setComponentsMode(mode: Mode) {
        // Each mode pairs a string resource for the label with a drawable for the icon. A new Mode
        // constant needs its own branch here to get them.
        when(mode) {
            Mode.earning -> {
                this.lbl_mode.setText(R.string.earning)
                this.imgView_modeIcon.setImageResource(R.drawable.ic_money)
            }
            Mode.duration -> {
                this.lbl_mode.setText(R.string.duration)
                this.imgView_modeIcon.setImageResource(R.drawable.ic_time_vector)
            }
        }
    }

    private fun onRootViewTap() {
        val dialog = StatisticsModePickerDialog()
        // Without a fragmentManager the tap does nothing, and the dialog object is created but
        // never shown.
        this.fragmentManager?.let { fragmentManager ->
            dialog.pickMode(
                this.mode,
                { mode ->
                    this.onModePickerDismiss(mode)
                },
                fragmentManager,
                "Pick new mode from the statistics mode selector"
            )
        }
    }

    private fun onModePickerDismiss(mode: Mode) {
        // This assigns through the property instead of the backing field, so the setter updates
        // the label and icon for the picked mode.
        this.mode = mode
    }

    companion object {
    }

}
