package rating.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import app.ui.dialogs.DebouncedDialog
import math.MathUtils
import rating.R

/**
 * A dialog that asks for a star rating.
 *
 * Until the user picks a rating, the stars are animated up and down.
 */
class RatingDialogFragment : DebouncedDialog() {

	companion object

	/** True once the user has picked a rating on the [RatingBar] */
	private var ratingGiven = false
	/** The rating given. This is valid only if [ratingGiven] is true */
	private var selectedRating = 5.0f

	private lateinit var ratingBar_dsr: RatingBar
	private lateinit var btn_ok: View
	private lateinit var handler: Handler

	private var increasing = true

	private var dismissed = false

	/**
	 * Only changes made by the user count. The animation's own rating changes arrive with fromUser
	 * false and are ignored. The OK button stays hidden until the first real pick.
	 */
	private fun onRatingBarChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
		if (fromUser) {
			ratingGiven = true
			selectedRating = rating
			btn_ok.visibility = View.VISIBLE
		}
	}

	private fun findComponents(view: View) {
		ratingBar_dsr = view.findViewById<View>(R.id.ratingBar_dsr) as RatingBar
		btn_ok = view.findViewById(R.id.btn_ok)
	}

	private fun setupComponents(view: View) {
		findComponents(view)
		btn_ok.setOnClickListener(this::onOkClicked)
		ratingBar_dsr.setOnRatingBarChangeListener(this::onRatingBarChanged)
	}

	private fun scheduleAnimation() {
		handler.postDelayed(this::animateStep, 200)
	}

	private fun animateStep() {
		// Posted steps can run after the fragment is detached. Returning here ends the loop,
		// because nothing is rescheduled.
		if (!isAdded) {
			return
		}

		// The loop reposts itself every 200 ms while no rating is given. The first step after a
		// pick puts the user's value back and stops posting.
		if (!ratingGiven) {
			// Moves the stars one step up to 5 and back down to 0, then repeats
			if (increasing) {
				// Sequence from 0: 1, 2, 3, 4, 5, then one tick at 5 flips direction, down to 0,
				// then one tick at 0 flips back.
				if (ratingBar_dsr.rating < 5f) {
					ratingBar_dsr.rating += 1

				} else {
					increasing = false
				}
			} else {
				if (ratingBar_dsr.rating > 0) {
					ratingBar_dsr.rating -= 1
				} else {
					increasing = true
				}
			}
			scheduleAnimation()

		} else {
			ratingBar_dsr.rating = selectedRating
		}
	}

	private fun onOkClicked(view: View) {
		// Taps before a user rating are ignored, so the dialog can't close with an animated value.
		if (ratingGiven) {
			dismiss(DebouncedDialog.DismissType.POSITIVE)
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(
			requireActivity(),
			StyledDialogFragment.getDialogTheme()
		)

		val view = LayoutInflater.from(activity).inflate(R.layout.dialog_rating, null)
		builder.setView(view)
		setupComponents(view)

		val alertDialog = builder.create()
		alertDialog.setCanceledOnTouchOutside(true)
		alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		// This must be set before onStart, because scheduleAnimation uses the lateinit handler.
		// onCreateDialog runs first.
		handler = Handler(Looper.getMainLooper())

		return alertDialog
	}

	override fun onDestroy() {
		super.onDestroy()
		dismissed = true
	}

	override fun onStart() {
		super.onStart()
		dialog?.setCanceledOnTouchOutside(true)

		// The animation starts only once the dialog is visible.
		handler.removeCallbacksAndMessages(null)
		scheduleAnimation()
	}

	/**
	 * Gets the current rating of the bar, rounded to an integer.
	 */
	@Suppress("MemberVisibilityCanBePrivate")
	val roundedRating: Int
		get() = MathUtils.roundToInt(ratingBar_dsr.rating)
}
