package app.events5

import com.google.firebase.database.Query

/**
 * A ChildListener bound to one query from the start.
 */
abstract class BaseEventsHarvester(private val source: Query) : ChildListener(source) {

    fun query(): Query = source
}
