package preferencelists

import adapters.HourlyCostAdapter
import android.content.Context
import solrilix.bsg.essence.preferences.base.TaggedPreference

/**
 * The hourly costs recorded last under a tag, newest first, kept as text joined by the divider.
 * With distinct on, recording a cost already listed moves it to the front.
 */
class HourlyCostPreference(
    private val adapter: HourlyCostAdapter,
    private val divider: String,
    tag: String?,
    context: Context
) : TaggedPreference(tag, context) {

    private var maxRecords = Int.MAX_VALUE
    private var distinct = false

    override fun getSecondaryTag() = "HOURLY_COSTS"

    fun setMaxRecords(maxRecords: Int) {
        this.maxRecords = maxRecords
    }

    fun setDistinct(distinct: Boolean) {
        this.distinct = distinct
    }

    fun options(): Collection<String> {
        val stored = sharedPreferences.getString(subTag(TAG_VALUES), null)
        return if (stored.isNullOrEmpty()) emptyList() else stored.split(divider)
    }

    fun record(hourlyCost: Float) {
        val text = adapter.toText(hourlyCost)
        val others = if (distinct) options().filter { it != text } else options()
        val records = (listOf(text) + others).take(maxRecords)
        sharedPreferences.edit().putString(subTag(TAG_VALUES), records.joinToString(divider)).apply()
    }

    fun reset() {
        sharedPreferences.edit().remove(subTag(TAG_VALUES)).apply()
    }

    private companion object {
        const val TAG_VALUES = "VALUES"
    }
}
