/*
 * Shows a fragment dialog for entering a non-negative hours-and-minutes duration and hands the
 * result to a callback. showDialog stores the start value, optional maximum, sign mode and
 * callback before the dialog is shown. onCreateDialog then reads them to build the title, icon and
 * fields. The held duration changes in two ways: typed text is read back by the text watchers, and
 * chip taps add or subtract fixed steps through setDuration, which writes the fields under the
 * updating flag. On the positive button the result is rebuilt from the two fields, not taken from
 * the held duration.
 */
package app.calendar.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import app.ui.dialogs.DebouncedDialog
import org.joda.time.Duration
import solrilix.bsg.workinghours4b.R
import ui.binding.ChipFormBinding

open class DurationPickerDialog : DebouncedDialog() {

	private lateinit var binding: ChipFormBinding

	/**
	 * Set only by showDialog; if it is null, the positive button reports nothing.
	 */
	private var callback: ((Duration) -> Unit)? = null
	// set while the fields are filled from code, so the text watchers ignore the change
	private var updating: Boolean = false

	private var mode: SignMode = SignMode.None
	/**
	 * Working value that chip steps start from; setDuration clamps it to zero or more before
	 * showing it.
	 */
	private var duration: Duration = Duration.ZERO
	/**
	 * Value the max chip jumps to; the chip is shown only when this is non-null and positive.
	 */
	private var maxDuration: Duration? = null

	enum class SignMode {
		None, Add, Sub, Choose
	}


	/**
	 * Rebuilds duration from both fields after any text edit, adding minutes as they stand, so 1
	 * hour and 90 minutes gives 2h30m. If reading a field throws, the error is printed and
	 * duration keeps its old value. The empty else makes both branches yield Unit.
	 */
	private fun updateDurationFromFields(editable: Editable?) =
		if(!updating) {
			try {
				val hours = binding.etxtHours.longNumber
				val minutes = binding.etxtMinutes.longNumber
				duration = Duration.standardHours(hours).plus(Duration.standardMinutes(minutes))
			} catch (e: Exception) { println(e) }
		}else{}



	/**
	 * Replaces the value with maxDuration, or with zero if there is none.
	 */
	private fun onMaxClick(view: View) {
		val newDuration = maxDuration ?: Duration.ZERO
		setDuration(newDuration)
	}

	/**
	 * Clamps negatives to zero, so 10 minutes minus a 15-minute step gives 0, then splits the
	 * value across the fields: 95 minutes becomes hours 1 and minutes 35. The updating flag is
	 * raised first because each field write fires a watcher; without it, the watcher would
	 * recompute duration from the new hours and the old minutes between the two writes.
	 */
	private fun setDuration(newDuration: Duration) {
		updating = true
		duration= if(newDuration.millis <0) Duration.ZERO else newDuration

		val hours = duration.standardHours
		binding.etxtHours.longNumber = hours
		val minutes = duration.standardMinutes %60
		binding.etxtMinutes.longNumber =minutes
		updating = false
	}

	/**
	 * Sets up the header for the sign mode. Add and Sub set a title, a drawable tinted green or
	 * red, and a + or - label in the same colour. Choose only sets a title and hides the label.
	 * None sets no title and hides the label. The !! on each drawable throws if the resource
	 * cannot be loaded.
	 */
	private fun setupSignIcon(builder: AlertDialog.Builder):Unit =
		when(mode) {
			SignMode.None -> {
				binding.lblSign.visibility = View.GONE
			}
			SignMode.Add -> {
				builder.setTitle(R.string.title_add)

				val context = requireContext()
				val iconColor = ResourcesCompat.getColor(
					context.resources,
					R.color.green,
					context.theme
				)
				val iconDrawable = AppCompatResources.getDrawable(
					context,
					R.drawable.bookmark_filled
				)!!
				iconDrawable.setTint(iconColor)

				builder.setIcon(iconDrawable)
				binding.lblSign.text = "+"
				binding.lblSign.setTextColor(iconColor)
				binding.lblSign.visibility= View.VISIBLE
			}
			SignMode.Sub -> {
				builder.setTitle(R.string.title_sub)

				val context = requireContext()
				val iconDrawable = AppCompatResources.getDrawable(
					context,
					R.drawable.delete
				)!!
				val iconColor = ResourcesCompat.getColor(
					context.resources,
					R.color.red,
					context.theme
				)
				iconDrawable.setTint(iconColor)

				builder.setIcon(iconDrawable)
				binding.lblSign.text = "-"
				binding.lblSign.setTextColor(iconColor)
				binding.lblSign.visibility= View.VISIBLE
			}
			SignMode.Choose -> {
				builder.setTitle(R.string.title_change_sign)

				binding.lblSign.visibility = View.GONE
			}
		}

	/**
	 * The fields must be set before show, because onCreateDialog runs after show is called and
	 * reads them to build the view; a null initial value starts at zero.
	 */
	fun showDialog(
		initialDuration: Duration?,
		mode: SignMode,
		maxDuration: Duration?,
		fragmentManager: FragmentManager,
		tag: String?,
		callback: (Duration) -> Unit,
	) {
		this.duration = initialDuration ?: Duration.ZERO
		this.maxDuration = maxDuration
		this.mode = mode
		this.callback = callback
		super.show(fragmentManager, tag)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		super.onCreate(savedInstanceState)
		val context = requireContext()

		binding= ChipFormBinding.inflate(LayoutInflater.from(context))
		val builder = getDefaultBuilder(context)
		builder.setView(binding.root)

		// Must come after inflation, since it writes to the sign label in binding.
		setupSignIcon(builder)
		addFastButtons(
			builder,
			true,
			true,
			false,
		)

		setupComponents()

		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(true)
		// Keeps this fragment instance across configuration changes, so the callback and the
		// values given to showDialog stay in place.
		retainInstance = true
		return dialog
	}

	/**
	 * The result comes from the fields, not the held duration, so typing 0 hours and 75 minutes
	 * reports 1h15m.
	 */
	override fun onPositiveButtonClick() {
		super.onPositiveButtonClick()
		dismiss()
		val hours = binding.etxtHours.longNumber
		val minutes = binding.etxtMinutes.longNumber
		val newDuration = Duration.standardHours(hours).plus(Duration.standardMinutes(minutes))

		callback?.invoke(newDuration)
	}

	/**
	 * Open so subclasses can change the form. Wires both text watchers and the step chips, which
	 * come in add/subtract pairs with matching labels. It then writes the initial duration into
	 * the fields and shows the max chip only for a positive maximum.
	 */
	protected open fun setupComponents() {
		isDismissOnPositiveClick = true

		binding.etxtHours.addTextChangedListener(object :TextWatcher{
			override fun beforeTextChanged(
				s: CharSequence?,
				start: Int,
				count: Int,
				after: Int
			) {}

			override fun onTextChanged(
				s: CharSequence?,
				start: Int,
				before: Int,
				count: Int
			) {}

			override fun afterTextChanged(editable: Editable?) {
				updateDurationFromFields(editable)
			}
		})
		binding.etxtMinutes.addTextChangedListener(object :TextWatcher{
			override fun beforeTextChanged(
				s: CharSequence?,
				start: Int,
				count: Int,
				after: Int
			) {}

			override fun onTextChanged(
				s: CharSequence?,
				start: Int,
				before: Int,
				count: Int
			) {}

			override fun afterTextChanged(editable: Editable?) {
				updateDurationFromFields(editable)
			}
		})

		binding.chipFive.setOnClickListener { addFiveMinutes(it) }
		binding.chipOne.setOnClickListener { addTenMinutes(it) }
		binding.chipTwo.setOnClickListener { addFifteenMinutes(it) }
		binding.chipFour.setOnClickListener { addThirtyMinutes(it) }
		binding.chipThree.setOnClickListener { addOneHour(it) }

		binding.chipEleven.setOnClickListener { subtractFiveMinutes(it) }
		binding.chipSeven.setOnClickListener { subtractTenMinutes(it) }
		binding.chipEight.setOnClickListener { subtractFifteenMinutes(it) }
		binding.chipTen.setOnClickListener { subtractThirtyMinutes(it) }
		binding.chipNine.setOnClickListener { subtractOneHour(it) }

		val res = resources
		val strMinutesUnit = res.getString(R.string.unit_minutes)
		val strHoursUnit = res.getString(R.string.unit_hours)
		binding.chipFive.text = "5 $strMinutesUnit"
		binding.chipEleven.text = "5 $strMinutesUnit"
		binding.chipOne.text = "10 $strMinutesUnit"
		binding.chipSeven.text = "10 $strMinutesUnit"
		binding.chipTwo.text = "15 $strMinutesUnit"
		binding.chipEight.text = "15 $strMinutesUnit"
		binding.chipFour.text = "30 $strMinutesUnit"
		binding.chipTen.text = "30 $strMinutesUnit"
		binding.chipThree.text = "1 $strHoursUnit"
		binding.chipNine.text = "1 $strHoursUnit"
		// Runs after the watchers are attached; the updating flag keeps them from reacting to this
		// first fill.
		setDuration(duration)
		val max = maxDuration
		if(max!=null && max.millis > 0) {
			binding.chipMax.setOnClickListener { onMaxClick(it) }
			binding.chipMax.visibility = View.VISIBLE
		} else binding.chipMax.visibility = View.GONE
	}

	/**
	 * Each step handler below adds or subtracts a fixed amount from the held duration and passes
	 * the result to setDuration, which turns results below zero into zero; the View argument is
	 * not read.
	 */
	private fun addFiveMinutes(view: View) {
		val newDuration = duration.plus(Duration.standardMinutes(5))
		setDuration(newDuration)
	}

	private fun subtractFiveMinutes(view: View) {
		val newDuration = duration.minus(Duration.standardMinutes(5))
		setDuration(newDuration)
	}

	private fun addTenMinutes(view: View) {
		val newDuration = duration.plus(Duration.standardMinutes(10))
		setDuration(newDuration)
	}

	private fun subtractTenMinutes(view: View) {
		val newDuration = duration.minus(Duration.standardMinutes(10))
		setDuration(newDuration)
	}

	private fun addFifteenMinutes(view: View) {
		val newDuration = duration.plus(Duration.standardMinutes(15))
		setDuration(newDuration)
	}

	private fun subtractFifteenMinutes(view: View) {
		val newDuration = duration.minus(Duration.standardMinutes(15))
		setDuration(newDuration)
	}

	private fun addThirtyMinutes(view: View) {
		val newDuration = duration.plus(Duration.standardMinutes(30))
		setDuration(newDuration)
	}

	private fun subtractThirtyMinutes(view: View) {
		val newDuration = duration.minus(Duration.standardMinutes(30))
		setDuration(newDuration)
	}

	private fun addOneHour(view: View) {
		val newDuration = duration.plus(Duration.standardHours(1))
		setDuration(newDuration)
	}

	private fun subtractOneHour(view: View) {
		val newDuration = duration.minus(Duration.standardHours(1))
		setDuration(newDuration)
	}
}
