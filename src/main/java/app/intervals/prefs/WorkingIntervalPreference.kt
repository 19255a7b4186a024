package app.intervals.prefs

import app.interval2.TimeInterval

/**
 * The working interval stored under a tag; null when none is stored.
 */
interface WorkingIntervalPreference {
    var interval: TimeInterval?
}
