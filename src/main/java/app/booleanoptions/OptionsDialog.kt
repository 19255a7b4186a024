/*
 * Shows an AlertDialog that lists boolean options as grid rows of icon, title and switch, and
 * keeps the current switch states in a BooleanOptionsMap. Construction inflates the layout, fills
 * the grid and seeds the map with each option's initial value, and every switch toggle then
 * overwrites the entry for its key. Once the dialog is shown, the positive button's handler is
 * replaced by onConfirmClick, which runs the requireAll check, then onPickListener, then saves to
 * OptionsPreference when a tag was given, and finally dismisses.
 */
package app.booleanoptions

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.kyleduo.switchbutton.SwitchButton
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import app.ui.util.DialogHelper
import solrilix.bsg.workinghours4b.R

/**
 * Dialog with one row per option. A null onPickListener always accepts; a false result keeps the dialog
 * open and skips saving.
 */
class OptionsDialog(
    context: Context,
    options: List<BooleanOption>,
    optionsPreferenceTag: String?,
    private val onPickListener: ((BooleanOptionsMap) -> Boolean)?,
) : AlertDialog(
    context,
    StyledDialogFragment.getDialogTheme()
) {

    /**
     * Grid of option rows, assigned in bindViews during construction before any other use.
     */
    private lateinit var containerOptions: GridLayout
    /**
     * Holds the view passed to setExtraBottomView, at most one at a time.
     */
    private lateinit var containerExtraOptionsBottom: ViewGroup

    /**
     * Current switch states keyed by option key, seeded in addOptionRows and updated by every
     * toggle; options that share a key share one entry, seeded by the last such row.
     */
    private val optionsMap = BooleanOptionsMap()

    /**
     * Stays null when no tag is given, and then confirming saves nothing.
     */
    private var optionsPreference: OptionsPreference? = null

    /**
     * When true, confirming with every switch off shows a toast and keeps the dialog open; it is
     * read at click time, so setRequireAll may be called after construction.
     */
    private var requireAll = false

    init {
        // setupContent runs on the inflated view before setView, so the grid is filled and
        // optionsMap seeded during construction; an empty options list makes the constructor
        // throw.
        setView(LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_boolean_options, null)
            .also {
                setupContent(it, options)
            }
        )

        // Registered with a null listener; the real click handling is attached in
        // setupButtonListener, because the button view exists only once the dialog is shown.
        setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.getString(android.R.string.ok),
            null as DialogInterface.OnClickListener?,
        )

        // Labelled cancel and left with AlertDialog's default handling, which dismisses without
        // calling onPickListener or saving.
        setButton(
            DialogInterface.BUTTON_NEUTRAL,
            context.getString(android.R.string.cancel),
            null as DialogInterface.OnClickListener?,
        )

        optionsPreferenceTag?.let {
            optionsPreference = OptionsPreference(it, context)
        }

        // Runs on every show, attaching the positive button handler again each time.
        setOnShowListener { setupButtonListener(context, it) }
    }

    // replaces the default listener so the dialog stays open when the confirmation is refused
    private fun setupButtonListener(context: Context, dialog: DialogInterface) {
        // A listener set directly on the button replaces AlertDialog's own handler, which would
        // dismiss after any click.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            onConfirmClick(context, it)
        }
    }

    private fun onConfirmClick(context: Context, view: View) {
        // Example: with requireAll true and all three switches off, the toast shows and the method
        // returns before the listener, saving or dismiss.
        if (requireAll && !optionsMap.anyEnabled()) {
            Toast.makeText(
                context,
                R.string.select_at_least_one_option,
                Toast.LENGTH_LONG,
            ).show()

            return
        }

        // invoke yields null only when there is no listener, so apply is skipped and confirmation
        // goes on; a false result returns from onConfirmClick itself.
        onPickListener?.invoke(optionsMap)?.apply {
            if (!this) {
                return
            }
        }

        // Writes every entry of optionsMap, unchanged ones included.
        optionsPreference?.run {
            saveOptionsMap(optionsMap)
        }

        dismiss()
    }

    private fun setupContent(view: View, options: List<BooleanOption>) {
        bindViews(view)

        // Checked after bindViews but before any view is added.
        if (options.isEmpty()) {
            throw IllegalArgumentException("Empty options list")
        }

        // Column 0 holds the icon, column 1 the title and column 2 the switch; for example, four
        // options give four rows and twelve child views.
        containerOptions.columnCount = 3
        containerOptions.rowCount = options.size

        addOptionRows(options)

        containerOptions.invalidate()
    }

    private fun bindViews(view: View) {
        containerOptions = view.findViewById(R.id.container_options)
        containerExtraOptionsBottom = view.findViewById(R.id.container_extra_options_bottom)
    }

    // each option takes one grid row: icon, title, switch
    private fun addOptionRows(options: List<BooleanOption>) {
        val marginLeft = DialogHelper.dpToPx(20)
        val marginLeftSwitch = DialogHelper.dpToPx(20)
        val marginTop = DialogHelper.dpToPx(0)

        val viewParams = intArrayOf(
            R.attr.optionTextColor
        )

        // With resolveRefs set to true, references are followed, so data holds the final color
        // value of optionTextColor from the dialog theme.
        val viewParamsAttributes = TypedValue()
        context.theme.resolveAttribute(
            viewParams[0],
            viewParamsAttributes,
            true
        )

        val colorTitle = viewParamsAttributes.data

        // The list index becomes the row index, so rows keep the list's order.
        options
            .forEachIndexed { index: Int, option: BooleanOption ->
                optionsMap[option.key] = option.value

                containerOptions.addView(
                    createIconView(option, index, marginTop, marginLeft)
                )
                containerOptions.addView(
                    createLabel(option, colorTitle, index, marginTop, marginLeft)
                )
                containerOptions.addView(
                    createSwitch(option, index, marginTop, marginLeftSwitch)
                )

        }
    }

    private fun createIconView(option: BooleanOption, index: Int, topMargin: Int, leftMargin: Int): View {
        val iconRes = option.iconRes

        // An icon goes in column 0 of its row, sized DialogHelper.dpToPx(30) on each side and
        // centered vertically.
        if (iconRes != null) {
            val icon = ImageView(context)
            icon.setImageResource(iconRes)

            icon.layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(index),
                GridLayout.spec(0),
            ).apply {
                width = DialogHelper.dpToPx(30)
                height = DialogHelper.dpToPx(30)

                this.topMargin = topMargin
                this.leftMargin = leftMargin

                setGravity(Gravity.CENTER_VERTICAL)
            }

            return icon
        }
        else {
            // empty placeholder keeps the icon column aligned
            return View(context).apply {
                layoutParams = GridLayout.LayoutParams(
                    GridLayout.spec(index),
                    GridLayout.spec(0),
                ).apply {
                    width = 0
                    height = 0

                    this.topMargin = topMargin
                    this.leftMargin = leftMargin
                }
            }
        }
    }

    private fun createSwitch(option: BooleanOption, index: Int, topMargin: Int, leftMargin: Int): View {
        return View.inflate(
            context,
            R.layout.option_switch,
            null
        ) .also {
            // The cast throws ClassCastException if the root of the option_switch layout is not a
            // SwitchButton.
            it as SwitchButton

            // The state is set before the listener is attached, so this initial value never
            // reaches onSwitchChanged; optionsMap already holds it.
            it.setCheckedImmediatelyNoEvent(option.value)
            // The lambda captures this row's option, so each toggle updates that option's key.
            it.setOnCheckedChangeListener { compoundButton, b ->
                onSwitchChanged(option, compoundButton, b)
            }

            it.layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(index),
                GridLayout.spec(2),
            ).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT

                this.leftMargin = leftMargin
                setGravity(Gravity.CENTER_VERTICAL)

                this.topMargin = topMargin
            }
        }
    }

    private fun onSwitchChanged(option: BooleanOption, buttonView: CompoundButton, value: Boolean) {
        optionsMap[option.key] = value
    }

    private fun createLabel(option: BooleanOption, color: Int, index: Int, topMargin: Int, leftMargin: Int): View {
        // Title in column 1, tinted with the color resolved from optionTextColor.
        return TextView(context).also {
            it.text = option.title
            it.setTextColor(color)

            it.layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(index),
                GridLayout.spec(1),
            ).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT

                this.topMargin = topMargin
                this.leftMargin = leftMargin

                setGravity(Gravity.CENTER_VERTICAL)
            }
        }
    }

    fun setRequireAll(value: Boolean) {
        requireAll = value
    }

    /**
     * Sets the extraBottomView. Will remove the previous extraBottomView.
     * Adds the view to the container at the bottom of the layout
     */
    fun setExtraBottomView(view: View?) {
        // Clearing first leaves at most one extra view, and passing null only clears.
        containerExtraOptionsBottom.removeAllViews()

        view?.let {
            containerExtraOptionsBottom.addView(it)
        }
    }

}
