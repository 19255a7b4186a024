/*
 * Reads one enterprise membership invite from EnterprisesMembershipInvite/<uID> and maps its
 * fields onto EnterpriseMembershipInvite. fetchInvite does the read and passes parseInvite's
 * result to the callback, which gets null on a failed read, an empty node or a parse error.
 */
package app.enterprise

import app.diff.EnterpriseMembershipInvite
import app.util2.toLongOrDefault
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import firebase.database.PathProvider
import org.joda.time.DateTime

object EnterpriseMembershipInviteRepository : PathProvider {
    override val nodePath: String = "EnterprisesMembershipInvite"
    
    fun parseInvite(snapshot: DataSnapshot): EnterpriseMembershipInvite? {
        return try {
            // An absent node has a null value, so this returns null rather than an invite filled
            // with defaults.
            if (snapshot.value == null) return null
            val memberUID = snapshot.child("MemberUID").value as? String ?: ""
            val enterpriseName = snapshot.child("EnterpriseName").value as? String ?: ""
            val enterpriseKey = snapshot.child("EnterpriseKey").value as? String
            val dateTime = snapshot.child("DateTime").value?.toLongOrDefault()
            
            // EnterpriseKey is the only required field and becomes id. A missing MemberUID or
            // EnterpriseName falls back to an empty string, and a missing DateTime leaves
            // createdAt null.
            if (enterpriseKey == null) return null
            
            EnterpriseMembershipInvite(
                id = enterpriseKey,
                name = enterpriseName,
                code = memberUID,
                createdAt = dateTime?.let { DateTime(it) }
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }

    fun fetchInvite(database: DatabaseReference, uID: String, callback: (EnterpriseMembershipInvite?) -> Unit) {
        database.child(nodePath).child(uID).get().continueWith { task ->
            if (task.isSuccessful) {
                callback(parseInvite(task.result))
            } else {
                callback(null)
            }
        }
    }
}
