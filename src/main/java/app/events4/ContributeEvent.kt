/*
 * Models a bonus or expense amount over an interval as a BusinessEvent. Nested enums turn stored
 * ints and label strings into a type and a subtype. The subtype label is looked up in BonusType or
 * ExpenseCategory depending on type, and the match drives the icon and label resource getters from
 * the resource extension functions. Report code reaches the event through applyTo, load and apply,
 * and withInterval clips it to a container interval.
 */
package app.events4

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.calendar.Intervals
import app.custom.encloses
import app.custom.intersection
import app.event.BusinessEvent
import app.event.extras.EventExtras2
import app.helpers.AppIcons
import app.interval.Intervaled
import app.media.MediaItem
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import org.joda.time.LocalDate
import org.joda.time.ReadableInterval

class ContributeEvent(
    override var interval: ReadableInterval,
    val contribute: Float,
    val type: ContributeType,
    // label of a BonusType or an ExpenseCategory, depending on type
    val subtype: String?,

    eventExtras: BusinessEventExtras,
    paid: Boolean, items: List<MediaItem>?, details: EventID?
) : BusinessEvent(eventExtras, paid, items, details), Intervaled {

    /**
     * These are the ints stored for the type. fromValue maps anything other than 1 or 2, such as 0
     * or 3, to bonus rather than failing.
     */
    enum class ContributeType(val value: Int) {
        bonus(1),
        expense(2);

        companion object {
            fun fromValue(value: Int): ContributeType {
                return when (value) {
                    1 -> bonus
                    2 -> expense
                    else -> bonus
                }
            }
        }
    }

    /**
     * fromLabel matches labels exactly and is case sensitive, so "Refund" finds nothing and yields
     * null. The labels miscellaneous and other also exist in ExpenseCategory, so type decides
     * which enum is searched.
     */
    enum class BonusType(val label: String) {
        Availability("availability"),
        Refund("refund"),
        Gratification("gratification"),
        Miscellaneous("miscellaneous"),
        Other("other");

        companion object {
            fun fromLabel(stringVal: String): BonusType? {
                return BonusType.values().find { it.label == stringVal }
            }
        }
    }

    enum class ExpenseCategory(val label: String) {
        Car("car"),
        Food("food"),
        Fuel("fuel"),
        Hotel("hotel"),
        Miscellaneous("miscellaneous"),
        Other("other"),
        Internet("internet"),
        Fees("fees"),
        Stuff("stuff"),
        Laundry("laundry"),
        /**
         * This label is upper case, so fromLabel("sim") returns null.
         */
        SIM("SIM"),
        Parking("parking"),
        Tickets("tickets"),
        Tools("tools");

        companion object {
            fun fromLabel(stringVal: String): ExpenseCategory? {
                return ExpenseCategory.values().find { it.label == stringVal }
            }
        }
    }

    /**
     * Builds an unpaid, zero-amount event with no subtype, items or details. Every event made this
     * way holds the same defaultExtras instance, and its icon is a var.
     */
    constructor(date: LocalDate, type: ContributeType)
            : this(
        Intervals.oneHourInterval(date),
        0.0f,
        type,
        null,
        defaultExtras,
        false, null, null
    )


    /**
     * The items list and details are copied, so clearing the copy's id leaves the source's key;
     * extras stay shared with the source event.
     */
    constructor(event: ContributeEvent)
            : this(
        event.interval,
        event.contribute,
        event.type,
        event.subtype,
        event.eventExtras,
        event.isPaid,
        event.items?.toMutableList(),
        event.details?.let { EventID(it.key, it.jobKey, it.calendar, it.tags) }
    )

    /**
     * Casts the base class extras and throws ClassCastException if they are not
     * BusinessEventExtras.
     */
    override val eventExtras: BusinessEventExtras
        get() = extras as BusinessEventExtras

    override val amount: Float
        get() = contribute

    /**
     * Converts the float to a string; for example, 12.5f gives "12.5".
     */
    override val name: String
        get() = contribute.toString()

    override val extras: EventExtras2
        get() = super.extras

    /**
     * Returns 0 for a null subtype or for a label unknown to the enum that type selects. For
     * example, a bonus with "refund" gives ic_subcategory_refund, while an expense with "refund"
     * gives 0.
     */
    @get:DrawableRes
    val iconResId: Int
        get() = if (this.subtype == null) 0
        else when (this.type) {
            ContributeType.bonus -> {
                val bonusType = BonusType.fromLabel(this.subtype)
                bonusType?.getBonusTypeIcon() ?: 0
            }

            ContributeType.expense -> {
                val expenseCategory = ExpenseCategory.fromLabel(this.subtype)
                expenseCategory?.getExpenseCategoryIcon() ?: 0
            }
        }

    /**
     * Uses the same lookup as iconResId but yields a string resource, or 0.
     */
    @get:StringRes
    val labelResId: Int
        get() = if (this.subtype == null) 0
        else when (this.type) {
            ContributeType.bonus -> {
                val bonusType = BonusType.fromLabel(this.subtype)
                bonusType?.getBonusTypeLabelRes() ?: 0
            }

            ContributeType.expense -> {
                val expenseCategory = ExpenseCategory.fromLabel(this.subtype)
                expenseCategory?.getExpenseCategoryLabelRes() ?: 0
            }
        }

    /**
     * Dispatches to onPause, createBonusView and mapPause on the handler, renderer and mapper.
     */
    override fun applyTo(entry: EntryHandler) = entry.onPause(this)

    override fun load(renderer: EntryRenderer, context: Context) = renderer.createBonusView(this, context)

    override fun <T> apply(renderer: EntryMapper<T>): T = renderer.mapPause(this)

    /**
     * Returns this unchanged when the container encloses the interval, and null when intersection
     * gives null. Otherwise it builds a new event on the overlap that shares items and details
     * with this one instead of copying them.
     */
    override fun withInterval(containerInterval: ReadableInterval): BusinessEvent? {
        return if (containerInterval.encloses(interval)) this
        else interval.intersection(containerInterval)?.let {
            ContributeEvent(
                it,
                contribute,
                type,
                subtype,
                eventExtras,
                isPaid,
                this.items,
                this.details,
            )
        }
    }

    /**
     * subtype is left out of equals and hashCode, so events that differ only in subtype compare
     * equal. interval is a var, so changing it alters hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ContributeEvent

        if (interval != other.interval) return false
        if (contribute != other.contribute) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + interval.hashCode()
        result = 31 * result + contribute.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContributeEvent(contribute=$contribute, type=$type, interval=$interval)"
    }

    companion object {
        /**
         * Built once, with the default icon's colorId in the imageId position, color 0 and no
         * icon.
         */
        private val defaultExtras: BusinessEventExtras = BusinessEventExtras(
            AppIcons.instance.getDefaultIcon().colorId,
            "",
            0,
            null
        )
        val emptyName = ""
    }
}
