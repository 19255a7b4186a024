/*
 * Edits a work-bank event: a single-day business event whose value is a chosen duration and an
 * amount rather than a time interval. The duration lives in a private field that starts at zero
 * and changes through the duration dialog or the max chip. Each change goes through setDuration,
 * so the title label shows it, and is then reported through onNewDurationPicked in milliseconds.
 * setEvent loads the duration and hourly cost from an event, and getEvent combines them with the
 * day of startDate, the current type, the paid state, the extras and the ID into a new
 * BusinessEvent.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.binding.ItemEditBinding
import app.calendar.Intervals
import app.calendar.dialogs.DurationPickerDialog
import app.events4.BusinessEvent
import app.helpers.IntervalUtils
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import pickers.PickerView
import providers.PickerRootProvider
import durations.DurationCost
import org.joda.time.Duration
import org.joda.time.LocalDate

class WorkBankEventPickerView : BaseEventPickerView<BusinessEvent>,
    PickerView,
    PickerRootProvider
{

    // Set by the caller; getEvent copies its current value into each event it builds, and it
    // defaults to SubFromBank.
    var type: BusinessEvent.BusinessEventType = BusinessEvent.BusinessEventType.SubFromBank
    var onNewDurationPicked: ((Long) -> Unit)? = null
    // The null initializer assigns the field directly, so the binding is not touched before
    // inflation. Later assignments refresh the max chip's visibility.
    var maxDuration: Duration? = null
    set(value) {
        field = value
        updateMaxDurationComponents()
    }

    private lateinit var binding: ItemEditBinding
    // Assigned in every constructor before inflation, so it already holds zero when
    // setupComponents or a click first reads it.
    private var duration: Duration

    constructor(context: Context): super(context) {
        duration = Duration.ZERO

        binding = ItemEditBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        duration = Duration.ZERO

        binding = ItemEditBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        duration = Duration.ZERO

        binding = ItemEditBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        duration = Duration.ZERO

        binding = ItemEditBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    override val notePicker: NotePickerView
        get() = binding.notePicker

    // Wires the label and chip clicks, then hides the chip, because maxDuration is still null at
    // this point.
    override fun setupComponents() {
        super.setupComponents()

        binding.titleText.setOnClickListener { onDurationValueLabelClick(it) }
        binding.chipMax.setOnClickListener { onMaxChipClick(it) }
        updateMaxDurationComponents()
    }

    // The dialog opens with the current duration. If no fragment manager is set, the click does
    // nothing. On a pick, the field and label update before the listener receives the new value in
    // milliseconds.
    private fun onDurationValueLabelClick(view: View) {
        val durationPicker = DurationPickerDialog()
        val fragMan = getFragmentManager() ?: return

        durationPicker.showDialog(
            duration,
            DurationPickerDialog.SignMode.Choose,
            null,
            fragMan,
            "pick duration from work bank for add"
        ) {
            setDuration(it)
            onNewDurationPicked?.invoke(it.millis)
        }
    }

    // Copies maxDuration into the field and reports it, falling back to zero when no max is set.
    // For example, a max of 90 minutes reports 5400000.
    private fun onMaxChipClick(view: View) {
        val d = maxDuration ?: Duration.ZERO
        setDuration(d)
        onNewDurationPicked?.invoke(d.millis)
    }

    private fun setDuration(d: Duration) {
        duration = d
        binding.titleText.text = IntervalUtils.formatDurationWithSeparator(
            d,
            getContext(),
            true
        )
    }

    // The max chip is shown only when a positive max duration is set
    private fun updateMaxDurationComponents() {
        // Example: null or 0 ms gives GONE, since null == true is false; 5400000 ms (90 minutes)
        // gives VISIBLE.
        binding.chipMax.visibility = if (maxDuration?.millis?.let{ it > 0 } == true) View.VISIBLE else View.GONE
    }

    // This layout has no interval picker or hours label, so both report null to the base; getEvent
    // takes the event's interval from startDate instead.
    override val intervalPicker: DoubleDayPaidIntervalPickerInterface?
        get() = null

    override val hoursLabel: TextView?
        get() = null

    override val iconImgView: ImageView
        get() = binding.imgViewIcon

    override val paidSwitch: CompoundButton
        get() = binding.switchPaid

    override val paidComponentsView: View
        get() = binding.containerPaidComponents

    override val tagsFieldView: TagsFieldView
        get() = binding.tagsFieldView

    override fun setPickerFragmentManager(fm: FragmentManager?) {
        setFragmentManager(fm)
    }

    // Duration and hourly cost go into the label and the amount field, and getPaidDuration reads
    // the same two values back.
    override fun setEvent(event: BusinessEvent) {
        super.setEvent(event)
        setDuration(event.paidDuration.duration)
        binding.amountEdit.setFloatNumber(event.paidDuration.hourlyCost)
    }

    // The event always spans the single day of startDate through Intervals.dayInterval, whatever
    // duration was picked.
    override fun getEvent(startDate: LocalDate): BusinessEvent {
        val extra = extractExtras()
        val isPaid = isPaid
        val paidDuration = getPaidDuration()

        return BusinessEvent(
            Intervals.dayInterval(startDate),
            paidDuration,
            type,
            extra,
            isPaid,
            extractID()
        )
    }

    fun getDuration(): Duration {
        return duration
    }

    // Pairs the stored duration with the number currently in the amount field, which setEvent
    // filled from hourlyCost.
    fun getPaidDuration(): DurationCost {
        val amount = binding.amountEdit.getFloatNumber()
        return DurationCost(duration, amount)
    }

}
