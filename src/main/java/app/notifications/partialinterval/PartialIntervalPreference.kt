/*
 * Persists an optional Boundary as a presence flag plus a DATE_TIME string under this preference's
 * sub-tag, and rebuilds it on read as a PartialInterval, whatever Boundary subtype was stored.
 * Storing null only clears the flag and leaves the old string in place.
 */
package app.notifications.partialinterval

import android.content.Context
import app.interval.Boundary
import app.interval.PartialInterval
import solrilix.bsg.essence.preferences.base.TaggedPreference
import org.joda.time.DateTime

class PartialIntervalPreference(tag: String?, context: Context) : TaggedPreference(tag, context),
    ValuePreference {

    override fun setStoredValue(value: Boundary?) {
        if (value == null) {
            isInserted = false
        } else {
            isInserted = true

            // update DATE_TIME
            val editor = sharedPreferences.edit()
            editor.putString(subTag("DATE_TIME"), value.dateTime.toString())
            editor.apply()
        }
    }

    fun loadDateTime(): DateTime {
        val raw = sharedPreferences.getString(subTag("DATE_TIME"), null)
        return DateTime.parse(raw)
    }

    override fun getSecondaryTag() = "PARTIAL_INTERVAL"

    override fun getStoredValue(): Boundary? {
        if (isInserted) {
            // If loading or parsing the stored string fails, the flag is reset so later reads
            // return null at once, and null is returned.
            return try {
                PartialInterval(loadDateTime())
            } catch (e: Exception) {
                isInserted = false
                e.printStackTrace()
                null
            }
        }
        return null
    }

    companion object {

    }
}
