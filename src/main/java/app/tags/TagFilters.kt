/*
 * Keeps events whose details hold any filter tag; a null or empty filter keeps all events.
 */
package app.tags

import app.collection.isNullOrEmpty
import app.event.BusinessEvent

fun Iterable<BusinessEvent>.filterByTags(filter: Iterable<String>?): List<BusinessEvent> {
    if(filter.isNullOrEmpty()) {
        return toList()
    }

    return filter { it.details?.containsAnyTag(filter) ?: false }
}
