/*
 * Offers a paid interval picker for early-entry time. Each constructor lets the base class build
 * first, then marks the interval as always paid and limited to a single day. Its hourly-cost
 * choices come from the early-entry list in the working-event picker preferences. The fragment
 * manager is kept here and returned through the overridden getter.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval.finish

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView

class EarlyEntryIntervalPicker : DoubleDayPaidIntervalPickerView {

    /**
     * Null until setFragmentManager is called. Its initializer runs after the base constructor
     * returns, so the manager has to be supplied once the view exists.
     */
    private var fragmentManager: FragmentManager? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupComponents()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
    }

    private fun setupComponents() {
        setAlwaysPaid(true)
        setSingleDay(true)
    }

    override fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun getHourlyCostsOptions(): Collection<String> {
        return WorkingEventPickerDialog.getPreference(context).earlyEntryHourlyCosts.options()
    }

    override fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }
}
