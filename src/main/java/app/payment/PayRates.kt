package app.payment

import app.intervals.prefs.WorkingIntervalPreference

/**
 * The hourly costs a recorded working day is paid at, one for each part: early entry, normal
 * hours, pause and overtime.
 */
class PayRates(
    val earlyEntryRate: Number,
    val normalRate: Number,
    val pauseRate: Number,
    val overtimeRate: Number,
) {
    companion object {
        /**
         * The costs of the working interval stored in the preference. A part it does not have is
         * paid at 0.
         */
        @JvmStatic
        fun fromPreference(preference: WorkingIntervalPreference): PayRates {
            val interval = preference.interval
            return PayRates(
                interval?.startState?.hourlyCost ?: 0f,
                interval?.overtimeStart?.hourlyCost ?: 0f,
                interval?.overtimeEnd?.hourlyCost ?: 0f,
                interval?.endState?.hourlyCost ?: 0f,
            )
        }
    }
}
