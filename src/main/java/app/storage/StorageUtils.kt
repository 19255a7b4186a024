/*
 * Extension on Host that returns the default FirebaseStorage instance, ignoring the receiver.
 */
package app.storage

import com.google.firebase.storage.FirebaseStorage
import firebase.Host

object StorageUtils {

    fun Host.getStorage(): FirebaseStorage {
        return FirebaseStorage.getInstance()
    }
}
