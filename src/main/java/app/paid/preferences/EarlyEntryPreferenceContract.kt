package app.paid.preferences

import app.interval.EarlyEntryInterval
import solrilix.bsg.essence.preferences.base.BaseTagSettable

/**
 * A paid point in time, such as an early entry or an overtime end, stored under a tag that can be
 * moved; null when none is stored.
 */
interface EarlyEntryPreferenceContract : BaseTagSettable {
    var paidPartialInterval: EarlyEntryInterval?
}
