package app.events5

import app.errors.DatabaseFailure
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

/**
 * A value listener that remembers the query it is attached to, so detach needs no argument.
 */
abstract class ValueListener : ValueEventListener {

    private var query: Query? = null

    fun attach(query: Query?) {
        this.query = query
        query?.addValueEventListener(this)
    }

    fun detach() {
        query?.removeEventListener(this)
        query = null
    }

    abstract fun onCancelled(databaseError: DatabaseFailure)

    override fun onCancelled(error: DatabaseError) = onCancelled(DatabaseFailure(error))
}
