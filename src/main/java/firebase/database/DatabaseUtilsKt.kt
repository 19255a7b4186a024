package firebase.database

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * Resolves to the path from path() under the root, then a child named uID.
 */
fun PathProvider.getUserRef(database: FirebaseDatabase, uID: String): DatabaseReference {
  return database.reference.child(this.path()).child(uID)
}
