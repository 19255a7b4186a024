/*
 * Shows a cancelable dialog that sums up paid, unpaid and total worked time and earnings for one
 * EarningsDetails value. Construction does all the work: init inflates the layout, binds the label
 * fields, sets the content view and fills every label in one pass. Durations are held in
 * milliseconds, wrapped in Joda Duration and formatted by IntervalUtils. Amounts go through
 * NumberFormats.decimalFormat with the currency symbol appended, and the bowl view shows the paid
 * share of the total.
 */
package earnings

import solrilix.bsg.workinghours4b.R
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.helpers.IntervalUtils
import app.preferences2.AppPreferences
import numbers.NumberFormats
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.essenceguikit.views.BowlProgressView
import org.joda.time.Duration

class EarningsDialog(context: Context, val details: EarningsDetails) : Dialog(context, StyledDialogFragment.theme) {
	
	/**
	 * Read once per dialog, so a currency change in preferences shows only in dialogs built
	 * afterwards; the leading space separates the symbol from the number.
	 */
	private val currencySuffix = " ${AppPreferences.getCurrencySymbol2(context)}"

	
	/**
	 * Assigned in setupContent during init; reading any of these before that would throw
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var paidDurationLabel: TextView
	private lateinit var paidEarningLabel: TextView
	private lateinit var unpaidDurationLabel: TextView
	private lateinit var unpaidEarningLabel: TextView
	private lateinit var totalDurationLabel: TextView
	private lateinit var totalEarningLabel: TextView
	private lateinit var bowlProgress: BowlProgressView
	private lateinit var titleLabel: TextView
	
	
	/**
	 * Runs after currencySuffix is initialised because it is declared after it, so populateViews
	 * can use the suffix.
	 */
	init {
		setupContent()
	}
	
	
	@SuppressLint("InflateParams")
	private fun setupContent() {
		val layoutId = R.layout.details_earnings_dialog
		val view = View.inflate(context, layoutId, null)
		
		paidDurationLabel = view.findViewById(R.id.paidDurationLabel)
		paidEarningLabel = view.findViewById(R.id.paidEarningLabel)
		unpaidDurationLabel = view.findViewById(R.id.unpaidDurationLabel)
		unpaidEarningLabel = view.findViewById(R.id.unpaidEarningLabel)
		totalDurationLabel = view.findViewById(R.id.totalDurationLabel)
		totalEarningLabel = view.findViewById(R.id.totalEarningLabel)
		bowlProgress = view.findViewById(R.id.bowlProgress)
		titleLabel = view.findViewById(R.id.titleLabel)
		
		setContentView(view)
		// Must follow the findViewById calls above, since it writes to the lateinit fields they
		// set.
		populateViews()
		setCancelable(true)
		setCanceledOnTouchOutside(true)
	}
	
	
	private fun populateViews() {
		val currencyFormat = NumberFormats.decimalFormat()
		
		paidDurationLabel.text = IntervalUtils.formatDurationWithSeparator(Duration(details.paidDuration), context, true)
		paidEarningLabel.text = currencyFormat.format(details.paidEarning) + currencySuffix
		unpaidDurationLabel.text = IntervalUtils.formatDurationWithSeparator(Duration(details.unpaidDuration), context, true)
		unpaidEarningLabel.text = currencyFormat.format(details.unpaidEarning) + currencySuffix
		totalDurationLabel.text = IntervalUtils.formatDurationWithSeparator(Duration(details.totalDuration), context, true)
		totalEarningLabel.text = currencyFormat.format(details.totalEarning) + currencySuffix
		
		bowlProgress.progressPercent = details.progressPercent
		titleLabel.text = details.title
	}
	
	
	data class EarningsDetails (
		val paidDuration: Long,
		val paidEarning: Float,
		val unpaidDuration: Long,
		val unpaidEarning: Float,
		val title: String,
	) {
		/**
		 * Milliseconds, e.g. 3_600_000 paid + 1_800_000 unpaid gives 5_400_000, shown as 1.5
		 * hours.
		 */
		val totalDuration: Long
			get() = paidDuration + unpaidDuration
		
		
		val totalEarning: Float
			get() = paidEarning + unpaidEarning
		
		
		/**
		 * A fraction rather than a 0–100 value: paid 30 and unpaid 10 give 30 / 40 = 0.75. When
		 * neither amount is positive it returns 1f, which avoids dividing zero by zero.
		 */
		val progressPercent: Float
			get() = if(paidEarning > 0 || unpaidEarning > 0) paidEarning / totalEarning else 1f
	}
}
