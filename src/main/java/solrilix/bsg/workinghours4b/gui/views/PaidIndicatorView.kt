/*
 * Displays a rounded label whose background colour and text show whether something is paid, with a
 * second pair of texts used in refund mode. Setting either isPaid or isInRefundMode reruns
 * setPaidComponents, which picks the colour from isPaid and the text from both flags. Setup
 * inflates the layout, creates the rounded background and applies the paid state.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import solrilix.bsg.workinghours4b.R
import app.ui.util.DialogHelper

class PaidIndicatorView : LinearLayout {

    var isPaid = true
        set(value) {
            field = value
            setPaidComponents(value)
        }
    /**
     * Changing the mode keeps the current isPaid value and only swaps which pair of labels is
     * used.
     */
    var isInRefundMode = false
        set(value) {
            field = value
            setPaidComponents(isPaid)
        }

    private lateinit var container_root_vpui: ViewGroup
    private lateinit var lbl_paidUnapid_value_vpui: TextView
    private lateinit var containerBackground: GradientDrawable

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
    }

    private fun findComponents() {
        container_root_vpui = findViewById(R.id.container_root_vpui)
        lbl_paidUnapid_value_vpui = findViewById(R.id.lbl_paidUnapid_value_vpui)
    }

    private fun setPaidComponents(isPaid: Boolean) {
        // The colour depends only on the paid flag, so refund mode changes the text but not the
        // background.
        containerBackground.setColor(DialogHelper.resolveColor(context, if (isPaid) R.color.view_paidIndicatorView_background_paid else R.color.view_paidIndicatorView_background_unpaid))
        if (isInRefundMode)
            // In refund mode, paid shows the please-refund label and unpaid shows the repaid
            // label.
            lbl_paidUnapid_value_vpui.setText(if (isPaid) R.string.generic_please_refund_label else R.string.generic_repaid_label)
        else
            lbl_paidUnapid_value_vpui.setText(if (isPaid) R.string.generic_paid_label else R.string.generic_unpaid_label)
    }

    private fun setupComponents() {
        inflate(context, R.layout.view_paid_indicator, this)
        findComponents()

        containerBackground = GradientDrawable()
        containerBackground.shape = GradientDrawable.RECTANGLE
        containerBackground.cornerRadius = DialogHelper.dpToPx(5).toFloat()
        container_root_vpui.background = containerBackground
        // Matches the initial isPaid value of true, which is assigned without going through its
        // setter.
        setPaidComponents(true)
    }
}
