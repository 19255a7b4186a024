/*
 * Converts the user's work-bank Account to and from Realtime Database values: toMap writes six
 * named children and parseTime reads the same keys back into an Account. The key names must match
 * between the two methods, since a key renamed in only one would make that field fall back to its
 * default on reading.
 */
package app.enterprise

import app.util2.toFloatOrDefault
import app.util2.toLongOrDefault
import app.workbank.Account
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import firebase.database.PathProvider

/**
 * The work bank of the user: its balance and settings under WorkBank/<uid>.
 */
object TimeMapper : PathProvider {

    override val nodePath: String = "WorkBank"

    fun toMap(account: Account): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("Balance", account.millis)
            put("HourlyCost", account.hourlyCost)
            put("Enabled", account.enabled)
            put("ExtraOnly", account.extraOnly)
            put("AutoAddHours", account.autoAddHours)
            put("AutoInsertDuration", account.autoInsertMillis)
        }
    }

    /**
     * Null when nothing is stored yet; missing fields take the Account defaults.
     */
    fun parseTime(accountSnapshot: DataSnapshot): Account? {
        return try {
            // An absent node has a null value; returning before the lookups keeps an empty node
            // from turning into a default Account.
            if (accountSnapshot.value == null) return null
            val defaults = Account()
            Account(
                millis = accountSnapshot.child("Balance").value?.toLongOrDefault() ?: defaults.millis,
                hourlyCost = accountSnapshot.child("HourlyCost").value?.toFloatOrDefault() ?: defaults.hourlyCost,
                enabled = accountSnapshot.child("Enabled").value as? Boolean ?: defaults.enabled,
                extraOnly = accountSnapshot.child("ExtraOnly").value as? Boolean ?: defaults.extraOnly,
                autoAddHours = accountSnapshot.child("AutoAddHours").value as? Boolean ?: defaults.autoAddHours,
                autoInsertMillis = accountSnapshot.child("AutoInsertDuration").value?.toLongOrDefault()
                    ?: defaults.autoInsertMillis
            )
        } catch (e: Exception) {
            // Any failure while parsing is recorded and turned into null, so callers see the same
            // result as for an empty node.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }
}
