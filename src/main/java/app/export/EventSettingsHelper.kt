/*
 * Turns an EventVisibilitySettings into on-screen toggles and applies the same flags to events.
 * applyPremiumGates forces the jobs and tags flags off when their PremiumManager checks fail.
 * clearDisabledFields nulls the values of a BaseEvent whose flags are off. buildItems turns the
 * settings into an ordered list of BooleanOption rows. Its keys match the ones
 * EventVisibilitySettings.read looks up, so a map saved from these rows reads back into the same
 * flags.
 */
package app.export

import solrilix.bsg.workinghours4b.R
import android.content.Context
import app.billing.PremiumManager
import app.booleanoptions.BooleanOption
import app.event2.BaseEvent

object EventSettingsHelper {

    /** Switches off jobs and tags when the matching features are not available. */
    fun applyPremiumGates(settings: EventVisibilitySettings) = with(settings) {
        // The AND can only turn a flag off, never on, so calling this twice gives the same result
        // as calling it once.
        jobs = jobs && PremiumManager.isMultipleJobsUnlocked
        // Tags are gated on hasMultipleJobs() rather than on the unlock flag used for jobs, so
        // jobs and tags can end up in different states.
        tags = tags && PremiumManager.hasMultipleJobs()
    }

    /** Clears the values of [workingEvent] that these settings hide. */
    fun clearDisabledFields(settings: EventVisibilitySettings, workingEvent: BaseEvent) = with(settings) {
        // Changes the event in place. Early entry, overtime and pause are nulled under
        // interval.state, while bonus and expense sit directly on interval. Flags such as notes,
        // travel or tags leave the event untouched.
        if (!earlyEntry) workingEvent.interval.state.earlyEntry = null
        if (!overtime) workingEvent.interval.state.overtime = null
        if (!pause) workingEvent.interval.state.pause = null
        if (!bonus) workingEvent.interval.bonus = null
        if (!expense) workingEvent.interval.expense = null
        // The location flag clears the calendar event's icon. When calendarEvent is null, the safe
        // call skips the assignment.
        if (!location) workingEvent.calendarEvent?.icon = null
    }

    /**
     * includeConfig decides which rows exist, and settings gives each row its checked state. For
     * example, if includeConfig.pause is false, no PAUSE row appears even when settings.pause is
     * true. Rows follow the fixed order below, not the field order of the class.
     */
    fun buildItems(settings: EventVisibilitySettings, context: Context, includeConfig: EventVisibilitySettings): List<BooleanOption> = with(settings) {
        val items = mutableListOf<BooleanOption>()
        if (includeConfig.workingEvents) items.add(BooleanOption("WORKING_EVENTS", workingEvents, context.getString(R.string.export_working_events), iconRes = R.drawable.ic_event))
        if (includeConfig.earlyEntry) items.add(BooleanOption("EARLY_ENTRY", earlyEntry, context.getString(R.string.early_entry), iconRes = R.drawable.ic_login))
        if (includeConfig.pause) items.add(BooleanOption("PAUSE", pause, context.getString(R.string.pause), iconRes = R.drawable.ic_coffee_break))
        if (includeConfig.overtime) items.add(BooleanOption("OVERTIME", overtime, context.getString(R.string.overtime), iconRes = R.drawable.ic_gift))
        if (includeConfig.hourlyCosts) items.add(BooleanOption("HOURLY_COSTS", hourlyCosts, context.getString(R.string.quota_limit), iconRes = R.drawable.tag_euro))
        if (includeConfig.bonus) items.add(BooleanOption("BONUS", bonus, context.getString(R.string.bonus), iconRes = R.drawable.ic_bonus))
        if (includeConfig.expense) items.add(BooleanOption("EXPENSE", expense, context.getString(R.string.expense), iconRes = R.drawable.ic_request_quote))
        if (includeConfig.travel) items.add(BooleanOption("TRAVEL", travel, context.getString(R.string.travel), iconRes = R.drawable.ic_explore))
        if (includeConfig.notes) items.add(BooleanOption("NOTES", notes, context.getString(R.string.notes), iconRes = R.drawable.ic_sticky_note))
        // This repeats the premium check from applyPremiumGates, so the jobs row is hidden rather
        // than shown unchecked when the feature is locked.
        if (includeConfig.jobs && PremiumManager.isMultipleJobsUnlocked) items.add(BooleanOption("JOBS", jobs, context.getString(R.string.jobs), iconRes = R.drawable.ic_business))
        // The label joins two strings, giving the form "paid / unpaid" in the current locale.
        if (includeConfig.paidIndicator) items.add(BooleanOption("PAID_INDICATOR", paidIndicator, context.getString(R.string.paid) + " / " + context.getString(R.string.unpaid), iconRes = R.drawable.ic_paid))
        if (includeConfig.tags && PremiumManager.hasMultipleJobs()) items.add(BooleanOption("TAGS", tags, context.getString(R.string.tags), iconRes = R.drawable.ic_sell))
        if (includeConfig.temporalBar) items.add(BooleanOption("TEMPORAL_BAR", temporalBar, context.getString(R.string.temporal_bar_title), iconRes = R.drawable.ic_painter))
        if (includeConfig.holidays) items.add(BooleanOption("HOLIDAYS", holidays, context.getString(R.string.holidays), iconRes = R.drawable.ic_holidays))
        if (includeConfig.sickLeaves) items.add(BooleanOption("SICK_LEAVES", sickLeaves, context.getString(R.string.sick_leave), iconRes = R.drawable.ic_medical_services))
        if (includeConfig.icons) items.add(BooleanOption("ICONS", icons, context.getString(R.string.icons), iconRes = R.drawable.ic_category))
        if (includeConfig.total) items.add(BooleanOption("TOTAL", total, context.getString(R.string.total), iconRes = R.drawable.ic_sigma))
        // This is the only row built without iconRes, so BooleanOption's default for that
        // parameter applies.
        if (includeConfig.location) items.add(BooleanOption("LOCATION", location, context.getString(R.string.location)))
        if (includeConfig.workAbsence) items.add(BooleanOption("WORK_ABSENCE", workAbsence, context.getString(R.string.absences), iconRes = R.drawable.ic_connecting_airports))
        if (includeConfig.workBankEvent) items.add(BooleanOption("WORK_BANK_EVENT", workBankEvent, context.getString(R.string.work_bank_events), iconRes = R.drawable.ic_account_balance))
        if (includeConfig.media) items.add(BooleanOption("MEDIA", media, context.getString(R.string.media), iconRes = R.drawable.ic_image))
        items
    }
}
