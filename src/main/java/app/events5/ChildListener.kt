package app.events5

import app.errors.DatabaseFailure
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

/**
 * Listens to the children of a query and to its whole value: for one change the child callbacks
 * come first, then onDataChange. The query is remembered, so detach needs no argument.
 */
abstract class ChildListener(private var query: Query? = null) : ChildEventListener, ValueEventListener {

    fun attach(query: Query?) {
        this.query = query
        query?.addChildEventListener(this)
        query?.addValueEventListener(this)
    }

    fun detach() {
        query?.removeEventListener(this as ChildEventListener)
        query?.removeEventListener(this as ValueEventListener)
        query = null
    }

    abstract fun onCancelled(databaseError: DatabaseFailure)

    override fun onCancelled(error: DatabaseError) = onCancelled(DatabaseFailure(error))
}
