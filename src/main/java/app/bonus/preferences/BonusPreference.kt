package app.bonus.preferences

import android.content.Context
import app.contribute.FixedContribute
import app.contribute.MoneyAmount
import solrilix.bsg.essence.preferences.base.TaggedPreference

/**
 * Stores one amount, such as an interval's bonus or expense, as a Float under this preference's
 * tag. It reads back as a FixedContribute of that value.
 */
class BonusPreference(tag: String?, context: Context) : TaggedPreference(tag, context),
    BonusPreferenceContract {

    override fun getSecondaryTag() = "MONEY_AMOUNT"

    /**
     * Setting null only clears the inserted flag and leaves the stored value in place.
     */
    override var amount: MoneyAmount?
        get() = if (isInserted) FixedContribute(sharedPreferences.getFloat(subTag(TAG_VALUE), 0f)) else null
        set(value) {
            if (value != null) {
                sharedPreferences.edit().putFloat(subTag(TAG_VALUE), value.value).apply()
            }
            isInserted = value != null
        }

    private companion object {
        const val TAG_VALUE = "VALUE"
    }
}
