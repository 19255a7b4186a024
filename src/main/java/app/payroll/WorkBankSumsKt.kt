/*
 * Reads one work bank type's running earning or duration from a summary, giving zero when no event
 * of that type was recorded.
 */
package app.payroll

import app.events4.BusinessEvent.BusinessEventType as WorkBankType

/**
 * Helper for WorkBank sums by type
 * */

fun WorkSummary.getSubFromBankEarning(): Float =
    workBankEarnings[WorkBankType.SubFromBank] ?: 0F

fun WorkSummary.getSubFromBankMills(): Long =
    workBankMills[WorkBankType.SubFromBank] ?: 0L

fun WorkSummary.getAddToBankEarning(): Float =
    workBankEarnings[WorkBankType.AddToBank] ?: 0F

fun WorkSummary.getAddToBankMills(): Long =
    workBankMills[WorkBankType.AddToBank] ?: 0L
