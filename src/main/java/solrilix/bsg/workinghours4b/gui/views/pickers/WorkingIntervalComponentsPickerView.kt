/*
 * Shows which statistics components are included as a text label, and lets the user change them in
 * an OptionsDialog when the view is tapped. At construction the StatisticsOptions are loaded from
 * an OptionsPreference keyed by optionsTag. Every later assignment to options saves the new value
 * through that preference and refreshes the label. A pick in the dialog replaces options and then
 * passes the new value to onOptionsChanged. The work bank component is listed only when TimeCache
 * reports activity as enabled.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.booleanoptions.BooleanOptionsMap
import app.booleanoptions.OptionsDialog
import app.booleanoptions.OptionsPreference
import app.localcache.TimeCache
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.getAllIncluded
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.toBooleanOptions

class WorkingIntervalComponentsPickerView : FrameLayout
{
    // Called only after a dialog pick, once the new options are saved and shown; loading from
    // preferences does not call it.
    var onOptionsChanged: ((StatisticsOptions) -> Unit)? = null


    lateinit var optionsPreferences: OptionsPreference
        private set

    // The setter needs optionsPreferences initialised, because it saves each assigned value before
    // refreshing the label; this initial value bypasses the setter.
    var options = StatisticsOptions()
        set(value) {
            field = value
            optionsPreferences.saveOptions(value.toBooleanOptions(context, TimeCache.isActivityEnabled(context)))
            updateIncludeOptionsComponents()
        }

    // The constructor loads with this default, so a tag assigned later takes effect only from the
    // next pickOptions call.
    var optionsTag = "DefaultStatisticsOptionsTag"

    private var view_root: View? = null
    private lateinit var lbl_includedComponents_value: TextView
    private lateinit var imgView_chooseWorkComponents: ImageView

    // Read once when the view is created and used for the label, while saving and the dialog
    // options query TimeCache again on each call.
    private val isWorkBankEnabled: Boolean = TimeCache.isActivityEnabled(context)

    constructor(context: Context) : super(context)
    {
        // Each constructor inflates the layout into this frame before setupComponents looks up its
        // children.
        View.inflate(getContext(), R.layout.component_view_work_intervals_components_picker, this)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        View.inflate(getContext(), R.layout.component_view_work_intervals_components_picker, this)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        View.inflate(getContext(), R.layout.component_view_work_intervals_components_picker, this)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        View.inflate(getContext(), R.layout.component_view_work_intervals_components_picker, this)
        setupComponents()
    }

    // Appends text, preceded by ", " when an earlier option was already written, and returns true
    // only when it appended. Example: with isPreviousIncluded false the builder gets just the
    // text; with it true, ", " and then the text.
    private fun appendOption(stringBuilder: StringBuilder, isOptionIncluded: Boolean, text: String, isPreviousIncluded: Boolean) : Boolean
    {
        return if(isOptionIncluded)
        {
            if(isPreviousIncluded)
                stringBuilder.append(", ")
            stringBuilder.append(text)
            true
        }
        else false
    }

    private fun findComponents()
    {
        view_root = findViewById(R.id.view_root)
        lbl_includedComponents_value = findViewById(R.id.lbl_includedComponents_value)
        imgView_chooseWorkComponents = findViewById(R.id.imgView_chooseWorkComponents)
    }

    private fun setupComponents()
    {
        findComponents()

        // In the layout editor preview only the child views are bound; preferences, click listener
        // and label are left alone.
        if(isInEditMode)
            return

        // Must exist before loading, since assigning options saves through it.
        optionsPreferences = OptionsPreference(optionsTag, context)
        updateOptionsFromPreferences()

        // Tapping anywhere on this view opens the dialog.
        setOnClickListener(
                {   pickOptions()   }
        )

        updateIncludeOptionsComponents()
    }

    private fun updateOptionsFromPreferences()
    {
        // The current options are passed in boolean form as the list to load the stored values
        // against.
        val preferenceOptions = optionsPreferences.loadOptionList(
                options = options.toBooleanOptions(context, TimeCache.isActivityEnabled(context))
        )

        // Assigning through the setter also saves the loaded options and refreshes the label.
        this.options = StatisticsOptions.fromBooleanOptions(
                BooleanOptionsMap().apply { addOptions(preferenceOptions) }
        )
    }

    fun pickOptions()
    {
        // Rebuilt on each call so the current optionsTag is used.
        optionsPreferences = OptionsPreference(optionsTag, context)

        val option = options.toBooleanOptions(context, TimeCache.isActivityEnabled(context))
        val optionsToInsert = optionsPreferences.loadOptionList(option)

        // On a pick, the options setter saves and shows the new options before onOptionsChanged
        // receives them.
        OptionsDialog(
                context = context,
                options = optionsToInsert,
                optionsPreferenceTag = optionsTag,
                onPickListener = { optionsMapPicked ->
                    val newOptions = StatisticsOptions.fromBooleanOptions(optionsMapPicked)
                    options = newOptions
                    updateIncludeOptionsComponents()
                    onOptionsChanged?.invoke(newOptions)
                    true
                }
        ).apply {
            setTitle(R.string.label_whichComponentsYouNeed)
            setIcon(R.drawable.ic_tower_settings_white_128dp)
            setRequireAll(true)
        }.show()
    }

    fun updateIncludeOptionsComponents()
    {
        // When getAllIncluded is true, the label shows the label_all text instead of a list.
        if(options.getAllIncluded())
            lbl_includedComponents_value.setText(R.string.label_all)
        else
        {
            // The flag turns true at the first included option and stays true, so only later
            // options get a leading comma. Example: with only normal hours and overtime included,
            // the label reads the normal-hours text, then ", ", then the extra-hours text.
            var previousIncluded = false

            val stringBuilder = StringBuilder()

            // The "|| previousIncluded" keeps the flag true when this option is skipped after an
            // earlier one was written.
            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includeEarlyEntry,
                    text = context.getString(R.string.label_anticipation),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includeNormalHours,
                    text = context.getString(R.string.label_normalHours),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includePause,
                    text = context.getString(R.string.label_pause),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includeOvertime,
                    text = context.getString(R.string.label_extraHours),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includeBonus,
                    text = context.getString(R.string.label_tips),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includeExpense,
                    text = context.getString(R.string.label_expense),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includeTravel,
                    text = context.getString(R.string.label_tripHours),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includePaidHoliday,
                    text = context.getString(R.string.label_paidHolidays),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includePaidSickLeave,
                    text = context.getString(R.string.label_paidSickLeave),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            previousIncluded = appendOption(
                    stringBuilder,
                    isOptionIncluded = options.includeAbsences,
                    text = context.getString(R.string.label_absences),
                    isPreviousIncluded = previousIncluded
            ) || previousIncluded

            // Work bank comes last and only when enabled; its return value is unused because
            // nothing follows it.
            if(isWorkBankEnabled)
                appendOption(
                        stringBuilder,
                        isOptionIncluded = options.includeWorkBank,
                        text = context.getString(R.string.label_workBank),
                        isPreviousIncluded = previousIncluded
                )

            // When no option is included, the label is set to an empty string.
            lbl_includedComponents_value.text = stringBuilder.toString()
        }
    }
}
