/*
 * Feeds each event, in iteration order, to this handler through applyTo.
 */
package app.payroll.report

import app.event.BusinessEvent

fun EntryHandler.acceptAll(collection: Collection<BusinessEvent>) {
    for (item in collection) {
        item.applyTo(this)
    }
}
