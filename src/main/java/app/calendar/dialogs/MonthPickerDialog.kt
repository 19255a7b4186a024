/*
 * Shows a month grid in an AlertDialog and reports the chosen month to a listener when OK is
 * pressed. The view and buttons are built once in the constructor. showForMonth then highlights a
 * preset month, stores the listener and opens the dialog. Taps in the grid update selectedMonth
 * through the adapter's listener, and OK passes that value on.
 */
package app.calendar.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.MonthNames.Month
import app.picker.MonthPickerAdapter
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R

class MonthPickerDialog(context: Context) : AlertDialog(context, StyledDialogFragment.getDialogTheme()) {

    private val adapter = MonthPickerAdapter()
    private var pickListener: ((Month) -> Unit)? = null
    /**
     * Preselected in the adapter during construction, because property initialisers run before
     * init; showForMonth later replaces it.
     */
    private var selectedMonth: Month = Month.JANUARY

    //region VIEWS
    private lateinit var monthsView: RecyclerView
    //endregion

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_month_picker, null)

        setupMonthList(v)

        setView(v)
        this.setButton(
            BUTTON_POSITIVE,
            context.getString(android.R.string.ok)
        ){ di, i -> onPositiveClick(di, i) }
        // Cancel has no listener, so pressing it closes the dialog without calling pickListener.
        this.setButton(
            BUTTON_NEUTRAL,
            context.getString(android.R.string.cancel),
            null as DialogInterface.OnClickListener?
        )
    }

    private fun onPositiveClick(dialog: DialogInterface, which: Int) {
        pickListener?.invoke(selectedMonth)
    }

    // selects the month and redraws both it and the month that was selected before
    private fun selectMonth(month: Month) {
        // The toggle result is cast to Month?; when it is null, only the new month is redrawn.
        val oldSelectedMonth = adapter.selection.toggle(month) as Month?
        adapter.refreshMonth(month)
        if(oldSelectedMonth!=null)
            adapter.refreshMonth(oldSelectedMonth)
    }

    private fun setupMonthList(root: View) {
        monthsView = root.findViewById(R.id.months_view_dmp)
        // Lays the months out three per row.
        monthsView.layoutManager = GridLayoutManager(context, 3)

        monthsView.adapter = adapter
        monthsView.setHasFixedSize(true)

        adapter.preselect(selectedMonth)
        adapter.setOnItemSelectedListener {
            setSelectedMonth(it)
        }
    }

    private fun setSelectedMonth(itemSelected: Month) {
        selectedMonth = itemSelected
    }

    /**
     * selectMonth updates the adapter's highlight, so the preset month appears selected in place
     * of the one preselected at construction.
     */
    fun showForMonth(presetMonth: Month, onMonthPickedListener: (Month) -> Unit) {
        selectedMonth = presetMonth
        selectMonth(presetMonth)
        pickListener = onMonthPickedListener
        show()
    }


}
