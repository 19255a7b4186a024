/*
 * Bundles the detail options for working events, absences and the work bank into one mutable set,
 * with presets for everything enabled, the defaults and everything disabled.
 */
package solrilix.bsg.workinghours4b.gui.views.details

data class DetailsSpreadSheetOptions(
    var workingEvents: WorkingEventDetailsOptions,
    var absences: AbsenceDetailsOptions,
    var workbank: WorkBankDetailsOptions
    ) {

    companion object {
        /**
         * Created once and shared, so reassigning its var properties changes it for every caller.
         * allDefault and allDisabled build a new instance on each call.
         */
        val full = DetailsSpreadSheetOptions(
            WorkingEventDetailsOptions(true, true, true, true, true, true, true, true, true, true),

            AbsenceDetailsOptions(true, false, false, true, true),

            WorkBankDetailsOptions()
        )

        fun allDefault() = DetailsSpreadSheetOptions(
            WorkingEventDetailsOptions(),
            AbsenceDetailsOptions(),
            WorkBankDetailsOptions()
        )

        fun allDisabled() = DetailsSpreadSheetOptions(
            WorkingEventDetailsOptions(
                false, false, false, false,
                false, false, false, false,
                false, false, false
            ),

            AbsenceDetailsOptions(
                false, false, false,
                false, false
            ),

            WorkBankDetailsOptions(false)
        )
    }
}
