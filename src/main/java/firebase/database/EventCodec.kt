package firebase.database

import app.event.BusinessEvent
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import org.joda.time.YearMonth

/**
 * An event table: its node, the reference of one month of it, and the event read back from one
 * stored record (null when the record can't be read).
 */
interface EventCodec : PathProvider {

    fun monthQuery(month: YearMonth): DatabaseReference

    fun fromSnapshot(businessEventSnapshot: DataSnapshot): BusinessEvent?
}
