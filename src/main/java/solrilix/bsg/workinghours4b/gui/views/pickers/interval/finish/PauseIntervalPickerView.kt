/*
 * Offers a picker for pause intervals that adds nothing to base construction. Unlike the
 * early-entry, normal and overtime pickers, it never calls setAlwaysPaid or setSingleDay, so both
 * stay as the base class leaves them. Its hourly-cost options are the pause entries of the
 * working-event picker preferences, and it keeps whatever fragment manager callers pass in.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval.finish

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView

class PauseIntervalPickerView : DoubleDayPaidIntervalPickerView {


    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : super(context, attrs)

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Set to null after the base constructor returns, then holds whatever setFragmentManager last
     * received.
     */
    private var fragmentManager: FragmentManager? = null

    override fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun getHourlyCostsOptions(): Collection<String> {
        return WorkingEventPickerDialog.getPreference(context).pauseHourlyCosts.options()
    }

    override fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }
}
