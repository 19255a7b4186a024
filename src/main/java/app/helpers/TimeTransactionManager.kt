/*
 * Moves time into or out of a cached work-time bank, saves the bank through
 * FirebaseDatabaseManager, and can log a bank event and show a toast. applyWithConfirmation first
 * runs confirmBalanceThen, which warns in a dialog when the balance would go below zero.
 * applyToCache still clamps the balance at zero. The other functions build the logged
 * BusinessEvent, format balance text and map event types to icon and label resources.
 */
package app.helpers

import android.content.Context
import android.widget.Toast
import solrilix.bsg.workinghours4b.R
import app.database.FirebaseDatabaseManager
import app.ui.util.DialogHelper
import app.events4.BusinessEvent
import app.events4.EventID
import org.joda.time.Duration
import org.joda.time.LocalDate

object TimeTransactionManager {

    fun applyToCache(
            localCache: app.localcache.LocalCache,
            context: Context,
            transactionMillis: Long,
            hourlyRate: Float,
            eventType: BusinessEvent.BusinessEventType,
            workplaceId: String?,
            eventDay: LocalDate,
            showUIFeedback: Boolean,
            log: Boolean = true
    ) {
        val bank = localCache.timeCache.getTime()

        // transactionMillis is a magnitude: SubFromBank negates it, while AddToBank and
        // Transformed add it.
        val deltaMillis = when (eventType) {
            BusinessEvent.BusinessEventType.SubFromBank -> -transactionMillis
            else -> transactionMillis
        }

        val oldMillis = bank.balanceMillis()
        // Never stored negative: with 2 h in the bank, subtracting 3 h saves 0, not -1 h.
        val newMillis = (oldMillis + deltaMillis).coerceAtLeast(0L)
        bank.setBalanceMillis(newMillis)

        // Saved before the feedback check, so the change persists even when showUIFeedback is
        // false.
        FirebaseDatabaseManager.saveWorkBank(bank)

        // Logging comes after this return, so with showUIFeedback false no bank event is recorded
        // either.
        if (!showUIFeedback) return

        if (log) {
            // Passes the signed delta, which logTransaction uses to pick the event type.
            logTransaction(deltaMillis, hourlyRate, workplaceId, eventDay)
        }

        // The toast shows the unsigned amount and the clamped new balance.
        val message = buildToastMessage(context, transactionMillis, newMillis, eventType)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun applyWithConfirmation(
            localCache: app.localcache.LocalCache,
            context: Context,
            transactionMillis: Long,
            hourlyRate: Float,
            eventType: BusinessEvent.BusinessEventType,
            workplaceId: String?,
            eventDay: LocalDate,
            showUIFeedback: Boolean,
            log: Boolean = true
    ) {
        // applyToCache reads the cache again when okCallback runs, so it applies the change to the
        // balance at that moment.
        confirmBalanceThen(
            localCache = localCache,
            context = context,
            transactionMillis = transactionMillis,
            eventType = eventType,
            okCallback = {
                applyToCache(
                    localCache,
                    context,
                    transactionMillis,
                    hourlyRate,
                    eventType,
                    workplaceId,
                    eventDay,
                    showUIFeedback,
                    log
                )
            }
        )
    }

    fun logTransaction(
            transactionMillis: Long,
            hourlyRate: Float,
            workplaceId: String?,
            eventDay: LocalDate
    ) {
        // Zero counts as SubFromBank, and the stored amount is the absolute value, so +30 min and
        // -30 min differ only in type.
        val type = if (transactionMillis > 0)
            BusinessEvent.BusinessEventType.AddToBank
        else BusinessEvent.BusinessEventType.SubFromBank

        // The EventID carries only workplaceId; its other two arguments are null.
        val transaction = BusinessEvent(
            eventDay,
            type,
            Math.abs(transactionMillis),
            hourlyRate,
            EventID(null, workplaceId, null)
        )

        FirebaseDatabaseManager.saveWorkBankEvent(transaction)
    }

    fun confirmBalanceThen(
            localCache: app.localcache.LocalCache,
            context: Context,
            transactionMillis: Long,
            eventType: BusinessEvent.BusinessEventType,
            okCallback: () -> Unit
    ) {
        val bank = localCache.timeCache.getTime()

        val deltaMillis = when (eventType) {
            BusinessEvent.BusinessEventType.SubFromBank -> -transactionMillis
            else -> transactionMillis
        }

        // Example: with a balance of 1 h, SubFromBank of 2 h gives -1 h, so the dialog shows the
        // current balance. Otherwise okCallback runs at once, inside this call.
        if (bank.balanceMillis() + deltaMillis < 0) {
            val message = context.getString(R.string.warning_minus_bankbalance) + "\n" +
                    formatBalanceLine(context, bank.balanceMillis())

            DialogHelper.showConfirmDialog(
                context,
                context.getString(R.string.warning),
                message
            ) { okCallback.invoke() }
        } else okCallback.invoke()
    }

    /**
     * Shared by the warning and the toast, so both print the balance the same way.
     */
    fun formatBalanceLine(context: Context, millis: Long): String {
        return context.getString(R.string.bankbalance) + " : " +
                IntervalUtils.formatDurationWithSeparator(Duration(millis), context, false)
    }

    fun buildToastMessage(
            context: Context,
            transactionMillis: Long,
            bankMillis: Long,
            eventType: BusinessEvent.BusinessEventType
    ): String {

        val durationStr = IntervalUtils.formatDurationWithSeparator(
            Duration(Math.abs(transactionMillis)),
            context,
            false
        )

        val actionStr = when (eventType) {
            BusinessEvent.BusinessEventType.SubFromBank ->
                context.getString(R.string.subfrombankbalance)
            BusinessEvent.BusinessEventType.AddToBank ->
                context.getString(R.string.addtobankbalance)
            // Transformed gives an empty action label, so its toast starts with " : ".
            BusinessEvent.BusinessEventType.Transformed -> ""
        }

        return "$actionStr : $durationStr \n" +
                formatBalanceLine(context, bankMillis)
    }

    fun getTypeIconRes(eventType: BusinessEvent.BusinessEventType): Int {
        // The else branch here catches Transformed, the only other type.
        return when (eventType) {
            BusinessEvent.BusinessEventType.SubFromBank ->
                R.drawable.ic_remove_circle_outline

            BusinessEvent.BusinessEventType.AddToBank ->
                R.drawable.ic_save

            else -> R.drawable.ic_more_horiz_black_24dp
        }
    }

    fun getTypeLabelRes(
            eventType: BusinessEvent.BusinessEventType,
            isPast: Boolean
    ): Int {

        return when (eventType) {
            BusinessEvent.BusinessEventType.SubFromBank ->
                if (isPast)
                    R.string.subfrombankbalance
                else
                    R.string.willsubfrombankbalance

            BusinessEvent.BusinessEventType.AddToBank ->
                if (isPast)
                    R.string.addtobankbalance
                else
                    R.string.willaddtobankbalance

            // Transformed has no label and returns 0, which Android treats as no resource.
            BusinessEvent.BusinessEventType.Transformed ->
                0
        }
    }
}
