/*
 * Derives a period's work duration and earning by starting from the full totals and removing each
 * part the options exclude. computeTotalsFromOptions first turns export settings into
 * WorkingIntervalDetailsOptions, and computeTotalsWithBank starts from computeTotals and may also
 * remove work-bank amounts.
 */
package app.payroll.report

import app.export.EventVisibilitySettings
import app.menu.options.ToggleOptions
import app.payroll.PayrollPeriod
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions
import solrilix.bsg.workinghours4b.gui.views.details.WorkingIntervalDetailsOptions
import kotlin.math.abs

/**
 * Computes work totals based on configured visibility options.
 */

fun PayrollPeriod.computeTotals(
    options: WorkingIntervalDetailsOptions

): WorkTotals {

    var duration = totalWorkDurationMills;

    var earning = totalWorkEarning;

    if (!options.includeEarlyEntry) {

        duration -= earlyEntryHoursDurationMills;

        earning -= earlyEntryHoursEarning;

    }

    if (!options.includeOvertime) {

        duration -= overtimeHoursDurationMills;

        earning -= overtimeHoursEarning;

    }

    // Paid pause affects only earning; duration is left unchanged.
    if (!options.includePausePaid) {

        earning -= pausePaidEarning;

    }

    if (!options.includeBonus) {

        earning -= bonus;

    }

    // Excluding expense adds its absolute value, so a stored expense of 20 or of -20 turns earning
    // 100 into 120.
    if (!options.includeExpense) {

        earning += abs(expense);

    }

    if (!options.includeTravel) {

        duration -= travelDurationMills;

        earning -= travelEarning;

    }

    return WorkTotals(duration, earning);

}


fun PayrollPeriod.computeTotalsFromOptions(
    options: EventVisibilitySettings,
    totalOptions: ToggleOptions

): WorkTotals {

    // Of the fields set below, computeTotals reads only includeEarlyEntry, includeOvertime,
    // includePausePaid, includeBonus and includeTravel. includeExpense is not set here, so it
    // keeps the constructor's default.
    val details = WorkingIntervalDetailsOptions();

    details.includeEarlyEntry = options.earlyEntry

    details.includeNormalInterval = true;

    details.includePause = options.pause;

    // Paid pause counts only when pause is shown and totalOptions.primary is set; for example,
    // pause true with primary false subtracts pausePaidEarning.
    details.includePausePaid = options.pause && totalOptions.primary;

    details.includePauseUnpaid = options.pause && totalOptions.secondary;

    details.includeOvertimePause = options.pause;

    details.includeOvertime = options.overtime;

    details.includeBonus = options.bonus;

    details.includeTravel = options.travel;

    details.includeTotal = options.total;

    return computeTotals(details);

}


fun PayrollPeriod.computeTotalsWithBank(
    options: DetailsSpreadSheetOptions,
    includeBank: Boolean

): WorkTotals {

    val baseTotals = computeTotals(options.workingEvents);
    var duration = baseTotals.duration;
    var earning = baseTotals.earning;

    // Bank amounts stay only when both the argument and the spreadsheet option allow them, and
    // either one false removes totalWorkBankEarnings and totalWorkBankMills.
    if (!includeBank || !options.workbank.includeBank) {

        earning -= totalWorkBankEarnings;
        duration -= totalWorkBankMills;

    }

    return WorkTotals(duration, earning);

}
