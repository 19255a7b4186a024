/*
 * Applies add and subtract transactions to a new user's time bank through the local cache and
 * checks the balance after each one. The sequence is 1 h in, half an hour out, then 1.5 h out. The
 * last step would leave minus 1 h, but the balance stops at zero.
 */
package app.helpers

import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.events4.BusinessEvent
import app.localcache.LocalCache
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.gui.activities.RootApplication

@RunWith(RobolectricTestRunner::class)
class TimeTransactionManagerTest {

    @Test
    fun addingAndSubtractingMovesTheBalanceAndNeverBelowZero() {
        val app = ApplicationProvider.getApplicationContext<RootApplication>()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bank@example.com", "secret123")
        FirebaseDatabaseManager.refresh(null)
        val localCache = LocalCache(app)
        val day = LocalDate(2024, 3, 12)
        // Every call uses the same day and a rate of 10; only the amount and the direction change.
        fun apply(millis: Long, type: BusinessEvent.BusinessEventType) =
            TimeTransactionManager.applyToCache(localCache, app, millis, 10f, type, null, day, false)

        apply(3_600_000L, BusinessEvent.BusinessEventType.AddToBank)
        assertEquals(3_600_000L, localCache.timeCache.getTime().balanceMillis())
        apply(1_800_000L, BusinessEvent.BusinessEventType.SubFromBank)
        assertEquals(1_800_000L, localCache.timeCache.getTime().balanceMillis())
        apply(5_400_000L, BusinessEvent.BusinessEventType.SubFromBank)
        // 1_800_000 less 5_400_000 would be -3_600_000, but the balance stays at 0.
        assertEquals(0L, localCache.timeCache.getTime().balanceMillis())
    }
}
