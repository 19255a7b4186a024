/*
 * Loads enterprise records from the Enterprises node into WorkplaceInfo, using getEnterpriseRef as
 * the shared path builder and parseEnterprise for the fields. fetchEnterprise makes one read, and
 * fetchEnterpriseForUser chains it behind a membership lookup, so a user lookup costs two
 * sequential reads. Its callback fires once, with null if any step fails or finds nothing.
 */
package app.enterprise

import app.diff.WorkplaceInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import firebase.database.PathProvider

object EnterpriseRepository : PathProvider {
    override val nodePath: String = "Enterprises"
    
    fun parseEnterprise(snapshot: DataSnapshot): WorkplaceInfo? {
        return try {
            // An absent node has a null value, so this returns null instead of an enterprise made
            // of empty strings.
            if (snapshot.value == null) return null
            val uid = snapshot.key
            val name = snapshot.child("Name").value as? String ?: ""
            val suburl = snapshot.child("SubUrl").value as? String ?: ""
            val addr = snapshot.child("Address").value as? String ?: ""
            val descr = snapshot.child("Description").value as? String ?: ""
            val owner = snapshot.child("Owner").value as? String ?: ""
            
            WorkplaceInfo(
                id = uid,
                name = name,
                subUrl = suburl,
                address = addr,
                description = descr,
                ownerUID = owner
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }

    fun fetchEnterprise(database: DatabaseReference, enterpriseKey: String, callback: (WorkplaceInfo?) -> Unit) {
        // The !! cannot fire, because getEnterpriseRef always returns a child reference despite
        // its nullable type.
        val enterpriseRef = getEnterpriseRef(database, enterpriseKey)!!
        enterpriseRef.get().continueWith { task ->
            if (!task.isSuccessful) {
                callback(null)
                return@continueWith
            }
            val snapshot = task.result
            // This repeats parseEnterprise's own null check, so an empty node reaches the callback
            // as null either way.
            if (snapshot.value != null) {
                val enterprise = parseEnterprise(snapshot)
                callback(enterprise)
            } else {
                callback(null)
            }
        }
    }

    // Looks up the user's enterprise key in the membership node, then loads that enterprise.
    fun fetchEnterpriseForUser(
        database: DatabaseReference,
        uID: String,
        callback: (WorkplaceInfo?) -> Unit
    ) {
        EnterpriseMembershipRepository.fetchMembership(database, uID) { membership ->
            val enterpriseKey = membership
            // A failed membership read, a missing node or a non-string value all arrive here as
            // null, and the enterprise read is skipped.
            if (enterpriseKey != null) {
                fetchEnterprise(database, enterpriseKey, callback)
            } else {
                callback(null)
            }
        }
    }

    fun getEnterpriseRef(database: DatabaseReference, enterpriseKey: String): DatabaseReference? {
        return database.child(nodePath).child(enterpriseKey)
    }
}
