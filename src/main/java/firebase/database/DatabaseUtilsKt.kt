package firebase.database

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * Resolves to the provider's nodePath under the root, then a child named uID.
 */
fun getUserRef(provider: PathProvider, database: FirebaseDatabase, uID: String): DatabaseReference {
  return database.reference.child(provider.nodePath).child(uID)
}
