package app.errors

import com.google.firebase.database.DatabaseError

/**
 * Why a database listener was cancelled.
 */
class DatabaseFailure(private val error: DatabaseError) {

    fun code(): Int = error.code

    fun message(): String = error.message
}
