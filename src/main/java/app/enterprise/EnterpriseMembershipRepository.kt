/*
 * Reads enterprise membership in two places. fetchMembership returns the enterprise key stored for
 * a user, and fetchMembershipForEnterprise reads that user's details under
 * Enterprises/<key>/Members/<uID>, which parseMembership turns into an EnterpriseMember. Each
 * fetch makes one Firebase read and passes null to the callback when the read fails.
 */
package app.enterprise

import app.diff.ChangeKind
import app.diff.EnterpriseMember
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import firebase.database.PathProvider

object EnterpriseMembershipRepository : PathProvider {
    override val nodePath: String = "EnterprisesMembership"

    fun parseMembership(snapshot: DataSnapshot): EnterpriseMember? {
        return try {
            val uid = snapshot.key!!
            val name = snapshot.child("Name").value as? String ?: ""
            val username = snapshot.child("Username").value as? String ?: ""
            val email = snapshot.child("Email").value as? String ?: ""
            val group = snapshot.child("Group").value as? String
            // State must match a ChangeKind constant name exactly; a missing State becomes "",
            // which valueOf rejects with an exception, so the whole member parses to null.
            val status = ChangeKind.valueOf(
                snapshot.child("State").value as? String ?: ""
            )

            EnterpriseMember(
                name = name,
                username = username,
                email = email,
                description = group,
                role = status,
                uid = uid
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }

    // The membership node holds the key of the user's enterprise as a plain string.
    fun fetchMembership(database: DatabaseReference, uID: String, callback: (String?) -> Unit) {
        val membershipRef = database.child(nodePath).child(uID)
        membershipRef.get().continueWith { task ->
            if (task.isSuccessful) {
                val snapshot = task.result
                // A non-string value, such as an object stored at this node, yields null just as a
                // missing one does.
                callback(snapshot.value as? String)
            } else {
                callback(null)
            }
        }
    }

    fun fetchMembershipForEnterprise(
        database: DatabaseReference,
        uID: String,
        enterpriseKey: String,
        callback: (EnterpriseMember?) -> Unit
    ) {
        // Built from EnterpriseRepository.nodePath, so this path follows that object's root node.
        val membershipRef = database
            .child(EnterpriseRepository.nodePath)
            .child(enterpriseKey)
            .child("Members")
            .child(uID)

        membershipRef.get().continueWith { task ->
            if (task.isSuccessful) {
                val snapshot = task.result
                callback(parseMembership(snapshot))
            } else {
                callback(null)
            }
        }
    }
}
