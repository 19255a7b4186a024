/*
 * Holds a set of on/off flags that decide which parts of an event are shown or exported, plus a
 * schemaVersion number. copy builds an independent instance field by field. read fills a new
 * instance from a BooleanOptionsMap, using string keys that match the ones
 * EventSettingsHelper.buildItems emits. A key missing from the map takes the value from the given
 * default instance.
 */
package app.export

import app.booleanoptions.BooleanOptionsMap

class EventVisibilitySettings {
    var workingEvents: Boolean = true
    var earlyEntry: Boolean = true
    var pause: Boolean = true
    var overtime: Boolean = true
    var hourlyCosts: Boolean = true
    var bonus: Boolean = true
    var expense: Boolean = true
    var travel: Boolean = true
    var notes: Boolean = true
    var jobs: Boolean = true
    /**
     * Paid indicator, holidays, sick leaves and location start off by default. Every other flag
     * starts on.
     */
    var paidIndicator: Boolean = false
    var holidays: Boolean = false
    var sickLeaves: Boolean = false
    var icons: Boolean = true
    var total: Boolean = true
    var location: Boolean = false
    var tags: Boolean = true
    var temporalBar: Boolean = true
    var workAbsence: Boolean = true
    var workBankEvent: Boolean = true
    var media: Boolean = true
    /**
     * read never looks this field up in the options, so an instance it returns always keeps the
     * initial value 2, whatever default passes in.
     */
    var schemaVersion: Int = 2

    /**
     * Every field is copied by hand, so a new field added to the class must also be added here, or
     * copies will silently reset it to its default.
     */
    fun copy(): EventVisibilitySettings {
        val result = EventVisibilitySettings()
        result.workingEvents = workingEvents
        result.earlyEntry = earlyEntry
        result.pause = pause
        result.overtime = overtime
        result.hourlyCosts = hourlyCosts
        result.bonus = bonus
        result.expense = expense
        result.travel = travel
        result.notes = notes
        result.jobs = jobs
        result.paidIndicator = paidIndicator
        result.holidays = holidays
        result.sickLeaves = sickLeaves
        result.icons = icons
        result.total = total
        result.location = location
        result.tags = tags
        result.temporalBar = temporalBar
        result.workAbsence = workAbsence
        result.workBankEvent = workBankEvent
        result.media = media
        result.schemaVersion = schemaVersion
        return result
    }

    companion object {
        /**
         * Reads visibility settings from a [BooleanOptionsMap] keyed by export
         * option keys. Each flag falls back to the value in [default].
         */
        fun read(options: BooleanOptionsMap, default: EventVisibilitySettings = EventVisibilitySettings()): EventVisibilitySettings {
            // Starts from a fresh instance and overwrites every flag below.
            val cfg = EventVisibilitySettings()
            // Each key is looked up with its fallback taken from default. With the fresh default,
            // a map that lacks "LOCATION" yields location = false, while a map holding "LOCATION"
            // takes whatever value isEnabled returns for it.
            cfg.workingEvents = options.isEnabled("WORKING_EVENTS", default.workingEvents)
            cfg.earlyEntry = options.isEnabled("EARLY_ENTRY", default.earlyEntry)
            cfg.pause = options.isEnabled("PAUSE", default.pause)
            cfg.overtime = options.isEnabled("OVERTIME", default.overtime)
            cfg.hourlyCosts = options.isEnabled("HOURLY_COSTS", default.hourlyCosts)
            cfg.bonus = options.isEnabled("BONUS", default.bonus)
            cfg.expense = options.isEnabled("EXPENSE", default.expense)
            cfg.travel = options.isEnabled("TRAVEL", default.travel)
            cfg.notes = options.isEnabled("NOTES", default.notes)
            cfg.jobs = options.isEnabled("JOBS", default.jobs)
            cfg.paidIndicator = options.isEnabled("PAID_INDICATOR", default.paidIndicator)
            cfg.holidays = options.isEnabled("HOLIDAYS", default.holidays)
            cfg.sickLeaves = options.isEnabled("SICK_LEAVES", default.sickLeaves)
            cfg.icons = options.isEnabled("ICONS", default.icons)
            cfg.total = options.isEnabled("TOTAL", default.total)
            cfg.location = options.isEnabled("LOCATION", default.location)
            cfg.tags = options.isEnabled("TAGS", default.tags)
            cfg.temporalBar = options.isEnabled("TEMPORAL_BAR", default.temporalBar)
            cfg.workAbsence = options.isEnabled("WORK_ABSENCE", default.workAbsence)
            cfg.workBankEvent = options.isEnabled("WORK_BANK_EVENT", default.workBankEvent)
            cfg.media = options.isEnabled("MEDIA", default.media)
            return cfg
        }
    }
}
