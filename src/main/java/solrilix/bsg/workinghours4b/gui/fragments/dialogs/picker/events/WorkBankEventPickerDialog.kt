/*
 * Creates or edits BusinessEvent transactions of a preset type and applies the change in paid
 * duration to the local time cache. pick and pickNew set presetType before delegating, and the
 * picker view, title, icon and new events all read it. For a new event, getEventToInsert starts
 * from the last saved event, or from a default one, and caps its duration by the cache balance.
 * onPicked first asks TimeTransactionManager.confirmBalanceThen, then inserts through the base
 * class and dismisses the dialog itself. After insertion the event is saved as a preference and
 * the millisecond difference is applied to the cache.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.app.Dialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import app.events4.BusinessEvent
import app.events4.BusinessEvent.BusinessEventType
import app.localcache.TimeCache
import com.google.firebase.crashlytics.FirebaseCrashlytics
import durations.DurationCost
import app.ui.dialogs.DebouncedDialog.ButtonType
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BaseEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.events.BaseEventPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.events.WorkBankEventPickerView
import app.helpers.IntervalUtils
import app.helpers.TimeTransactionManager
import org.joda.time.Duration
import org.joda.time.LocalDate
import app.preferences2.WorkBankEventPreferences

class WorkBankEventPickerDialog : BaseEventPickerDialog<BusinessEvent>() {

    companion object {

        /**
         * Key under which the last inserted event is stored for reuse.
         */
        private const val TAG_WORK_BANK_EVENT_PICKER_DIALOG_PREFERENCE = "TAG_WORK_BANK_EVENT_PICKER_DIALOG_PREFERENCE"

        fun getPreference(context: Context) =
            WorkBankEventPreferences(
                TAG_WORK_BANK_EVENT_PICKER_DIALOG_PREFERENCE,
                context
            )
    }

    private lateinit var workBankEventPickerView: WorkBankEventPickerView

    /**
     * Defaults to SubFromBank. pick and pickNew overwrite it before calling super, so the view,
     * title and icon see the requested type.
     */
    private var presetType: BusinessEventType = BusinessEventType.SubFromBank

    private lateinit var workBankEventPreference: WorkBankEventPreferences


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        insertEventAfterCacheReady = true
        // workBankEventPreference is lateinit and is read by getEventToInsert and
        // onAfterInsertedIntoDatabase, so it is assigned here before super.onCreateDialog.
        workBankEventPreference = getPreference(safeContext)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun getEventToInsert(): BusinessEvent {
        val presetEvent = presetEvent

        return if (presetEvent == null) {
            // duration for the new event, based on the millis held by the local cache

            val maximumAllowedDuration = run {
                val unsafelyAvailableLocalCache = localCache

                val missingDurationMillis = if(unsafelyAvailableLocalCache == null) 0L else {
                    unsafelyAvailableLocalCache.timeCache.getTime().millis
                }

                minOf(
                    missingDurationMillis,
                    BusinessEvent.standardPaidDuration.duration.millis
                ).let {
                    if(it == 0L) {
                        // fall back to the standard duration millis
                        BusinessEvent.standardPaidDuration.duration.millis
                    } else {
                        it
                    }
                }
            }

            val presetDate = getPresetDate()
            val date = presetDate ?: LocalDate.now()

            // A failure to load the saved event is recorded and treated as if nothing had been
            // saved.
            val lastUsedEvent: BusinessEvent? = try {
                workBankEventPreference.loadEvent()
            } catch(e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                null
            }

            // Without a saved event, a default event for today with presetType is used; its
            // interval is moved to the preset date next.
            val finalEvent =
                lastUsedEvent ?: BusinessEvent(LocalDate.now(), presetType)

            val movedInterval = IntervalUtils.moveIntervalToDate(finalEvent.interval, date)

            // This changes finalEvent in place: the hourly cost is kept and the duration becomes
            // maximumAllowedDuration.
            finalEvent.paidDuration =
                DurationCost(maximumAllowedDuration, finalEvent.paidDuration.hourlyCost)

            val isPaid = finalEvent.isPaid
            val eventId = finalEvent.eventId

            // The new event always takes presetType, even when the saved event had another type.
            // It copies the extras, the paid flag and the eventId from the saved or default event.
            val event = BusinessEvent(
                movedInterval,
                finalEvent.paidDuration,
                presetType,
                finalEvent.typedExtras,
                isPaid,
                eventId
            )

            event.jobKey = selectedJobKey

            event

        } else {
            // When editing, the preset event is returned unchanged.
            presetEvent
        }
    }

    /**
     * The event is saved before super, and the balance change is applied only after super returns.
     */
    override fun onAfterInsertedIntoDatabase(event: BusinessEvent, isChanged: Boolean) {
        // save the event to the preference for future re-use
        workBankEventPreference.saveItem(event)

        super.onAfterInsertedIntoDatabase(event, isChanged)

        val presetEvent = presetEvent

        addIntoBank(event, presetEvent, isChanged)
    }

    override fun onEventInserted(event: BusinessEvent) {
        super.onEventInserted(event)

        // Refreshes the picker's maximum with the inserted duration.
        updatePickerMaximumButton(event.paidDuration.duration.millis)
    }

    override fun pick(
        transaction: BusinessEvent?,
        manager: FragmentManager,
        tag: String,
        callback: ((BusinessEvent) -> Unit)?
    ) {
        // A null transaction means a new SubFromBank entry.
        presetType = transaction?.type ?: BusinessEvent.BusinessEventType.SubFromBank

        super.pick(transaction, manager, tag, callback)
    }

    fun pickNew(
        initialDate: LocalDate,
        type: BusinessEventType,
        manager: FragmentManager,
        tag: String,
        insertionCompleteCallback: ((BusinessEvent) -> Unit)? = null
    ) {
        this.presetType = type
        super.pickNew(initialDate, manager, tag, insertionCompleteCallback)
    }

    private fun addIntoBank(
        event: BusinessEvent,
        presetEvent: BusinessEvent?,
        isChanged: Boolean
    ) {
        // add this transaction to the cache
        val localCache = this.localCache
        // Nothing is applied when there is no cache or its time tracking is disabled.
        if (localCache == null || !localCache.timeCache.getTime().isEnabled) return

        // compute the number of millis to add to the account

        val millisToAdd = calculateMillsToAdd(event, presetEvent)

        // Edits that leave the paid duration unchanged do not touch the cache.
        if(millisToAdd == 0L) return

        val activity = safeContext
        val hourlyCost = event.paidDuration.hourlyCost

        val jobKey = selectedJobKey
        val date = event.interval.start.toLocalDate()

        // add the transaction to the local cache
        TimeTransactionManager.applyToCache(
            localCache,
            activity,
            millisToAdd,
            hourlyCost,
            presetType,
            jobKey,
            date,
            true,
            false
        )
    }

    /**
     * The delta is the event's paid millis minus the preset's paid millis. A new event counts in
     * full, and an edit from 2 h to 3 h gives 3600000. Returns 0 when the cache or its time is
     * null.
     */
    private fun calculateMillsToAdd(event: BusinessEvent, preset: BusinessEvent?): Long {
        val eventMillis: Long
        val presetMillis: Long

        val localCache = localCache
        localCache?.timeCache?.getTime() ?: return 0L

        presetMillis = preset?.paidDuration?.duration?.millis ?: 0L
        eventMillis = event.paidDuration.duration.millis

        return eventMillis - presetMillis
    }


    /**
     * Always returns false, so BasePickerDialog's positive handler never dismisses. The dismissal
     * happens inside the confirmation callback, once the base onPicked reports an insertion.
     * Without a cache nothing is inserted and the dialog stays open.
     */
    override fun onPicked(): Boolean {
        val unsafeLocalCache = localCache

        if(unsafeLocalCache != null) {
            val event = assembleEvent()
            val millisToAdd = calculateMillsToAdd(event, presetEvent)

            // confirm the balance change, then insert the event
            TimeTransactionManager.confirmBalanceThen(
                unsafeLocalCache,
                safeContext,
                millisToAdd,
                event.type
            ) {
                val wasEventInserted = super.onPicked()
                if (wasEventInserted) {
                    dismiss(ButtonType.POSITIVE)
                }

            }
        }

        return false
    }


    /**
     * Only SubFromBank uses a maximum. With an activity time of 7200000 ms and a pick of 3600000
     * ms, the maximum becomes 2 h. A pick equal to the activity time, or an activity time of 0 or
     * less, sets it to zero.
     */
    private fun updatePickerMaximumButton(newMillis: Long) {
        if(presetType != BusinessEvent.BusinessEventType.SubFromBank) {
            return
        }

        val maxMillis = TimeCache.getActivityTime(safeContext)

        if(maxMillis <= 0L || maxMillis == newMillis) {
            workBankEventPickerView.maxDuration = Duration.ZERO

        } else {
            workBankEventPickerView.maxDuration = Duration(maxMillis)
        }
    }

    /**
     * Keeps the view in the lateinit field that updatePickerMaximumButton writes to, so this must
     * run before any duration callback or inserted-event update.
     */
    override fun createPickerView(): BaseEventPickerView<BusinessEvent> {
        val context = this.requireContext()

        val workBankEventPickerView = WorkBankEventPickerView(context)
        this.workBankEventPickerView = workBankEventPickerView

        workBankEventPickerView.type = this.presetType
        workBankEventPickerView.setFragmentManager(parentFragmentManager)
        workBankEventPickerView.onNewDurationPicked = {
            updatePickerMaximumButton(it)
        }

        return workBankEventPickerView
    }

    override fun getDialogIcon(): Drawable {
        val iconRes = TimeTransactionManager.getTypeIconRes(presetType)
        return ResourcesCompat.getDrawable(resources, iconRes, null)!!
    }

    override fun getDialogTitle(): String {
        val labelRes = TimeTransactionManager.getTypeLabelRes(presetType, false)
        return getString(labelRes)
    }
}
