package app.bonus.preferences

import app.contribute.MoneyAmount
import solrilix.bsg.essence.preferences.base.BaseTagSettable

/**
 * An amount of money stored under a tag that can be moved; null when none is stored.
 */
interface BonusPreferenceContract : BaseTagSettable {
    var amount: MoneyAmount?
}
