/*
 * Holds five include flags for absence details, two derived summaries, and enable methods that can
 * only switch a flag from false to true. includeAll and includeAtLeastOne cover holidays, sick
 * leaves and absences but not the two paid flags.
 */
package solrilix.bsg.workinghours4b.gui.views.details

data class AbsenceDetailsOptions(
    var includeHolidays: Boolean = true,
    var includePaidHolidays: Boolean = true,
    var includeSickLeaves: Boolean = true,
    var includePaidSickLeaves: Boolean = true,
    var includeAbsences: Boolean = true
){
    // Evaluated once, when the options are created
    val includeAll = includeHolidays && includeSickLeaves && includeAbsences

    /**
     * This is fixed at construction too: for allExcluded() it stays false even after
     * enableHolidays(true) returns true.
     */
    val includeAtLeastOne = includeHolidays || includeSickLeaves || includeAbsences

    /**
     * Returns true only when value is true and the flag was false; passing false never clears the
     * flag and returns false. The other enable methods follow the same rule.
     */
    fun enableAbsences(value: Boolean): Boolean
    {
        if (!value)
        {
            return false
        }

        if (includeAbsences == value)
        {
            return false
        }

        includeAbsences = value
        return true
    }

    fun enableHolidays(value: Boolean): Boolean
    {
        if (!value)
        {
            return false
        }

        if (includeHolidays == value)
        {
            return false
        }

        includeHolidays = value
        return true
    }

    fun enablePaidHolidays(value: Boolean): Boolean
    {
        if (!value)
        {
            return false
        }

        if (includePaidHolidays == value)
        {
            return false
        }

        includePaidHolidays = value
        return true
    }

    fun enablePaidSickLeaves(value: Boolean): Boolean
    {
        if (!value)
        {
            return false
        }

        if (includePaidSickLeaves == value)
        {
            return false
        }

        includePaidSickLeaves = value
        return true
    }

    fun enableSickLeaves(value: Boolean): Boolean
    {
        if (!value)
        {
            return false
        }

        if (includeSickLeaves == value)
        {
            return false
        }

        includeSickLeaves = value
        return true
    }

    companion object
    {
        // All five flags are false, so includeAll and includeAtLeastOne are both false.
        fun allExcluded(): AbsenceDetailsOptions
        {
            return AbsenceDetailsOptions(false, false, false, false, false)
        }
    }
}
