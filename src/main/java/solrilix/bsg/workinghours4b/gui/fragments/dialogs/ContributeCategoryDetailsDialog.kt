/*
 * Shows a per-category breakdown of a payroll period's bonus or expense amounts in a dialog, with
 * a total in the footer and clickable headers that sort the rows. Callers set details and
 * contributeType before the dialog is created, and onCreateDialog inflates the layout before
 * setupComponents loads the saved sort state and builds the rows. Each refresh builds a map with a
 * no-category entry plus every known category at zero, copies in the period's amounts by key,
 * sorts the values and inflates one row per summary. Sorting by name and sorting by quantity
 * exclude each other, and every header click saves both states to preferences whose keys include
 * contributeType.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.binding.CategoryItemBinding
import app.binding.SummaryItemBinding
import app.events4.ContributeEvent
import app.events4.toBonusTypeItem
import app.events4.toExpenseCategoryItem
import numbers.NumberFormats
import solrilix.bsg.workinghours4b.R
import app.helpers.CategorySummary
import app.payroll.PayrollPeriod
import app.preferences.Preference2
import app.preferences2.AppPreferences
import app.ui.dialogs.DebouncedDialog

class ContributeCategoryDetailsDialog : DebouncedDialog() {
    /**
     * Source of the per-category amounts and the totals; when null no amounts are copied in and
     * the footer shows 0.0 formatted.
     */
    var details : PayrollPeriod? = null
    /**
     * Chooses the categories, the footer total, the dialog icon and the preference keys, so it
     * must be set before onCreateDialog runs.
     */
    var contributeType : ContributeEvent.ContributeType = ContributeEvent.ContributeType.bonus


    /* Ref to components */
    private lateinit var binding: SummaryItemBinding


    /* Value */
    private lateinit var currencyPart : String


    /* Order State */
    private lateinit var orderByNamePref : Preference2<Int>
    private lateinit var orderByQuantityPref : Preference2<Int>

    private var orderByName : Order = Order.None
    private var orderByQuantity : Order = Order.None

    /**
     * The value is what gets persisted, so changing these numbers would misread previously saved
     * preferences.
     */
    private enum class Order(val value : Int) {
        None(1),
        Asc(2),
        Desc(3);

        companion object {
            fun fromInt(value: Int) = values().find { it.value == value }
            /**
             * Returns defaultValue for any stored integer that matches no entry, for example 0
             * from an unset quantity preference.
             */
            fun fromInt(value: Int, defaultValue: Order) = values().find { it.value == value }?: defaultValue
        }
    }


    /**
     * Rebuilds every summary from details on each call instead of reusing the last list, so it can
     * run after any sort change.
     */
    private fun refreshCategories() {
        when(contributeType) {
            ContributeEvent.ContributeType.bonus
            -> addBonusCategories()

            ContributeEvent.ContributeType.expense
            -> addExpenseCategories()
        }
    }

    private fun refreshCategories(summaries: Iterable<CategorySummary>) {
        // Clears the earlier rows so repeated sort clicks don't append duplicates.
        binding.content.removeAllViews()

        val orderedSummaries = orderCategories(summaries)

        for (summary in orderedSummaries) {
            addSingleCategory(summary)
        }
    }


    /* Main Actions */
    private fun addBonusCategories() {
        // mutableMapOf keeps insertion order, so without sorting the no-category row comes first
        // and then the enum order; keys are labels so amounts from details can be matched by key.
        val bonusSummaries = mutableMapOf<String, CategorySummary>()

        // add no category
        bonusSummaries[ContributeEvent.emptyName] = CategorySummary(
            ContributeEvent.emptyName,
            getString(R.string.no_category), 0, 0.0
        )

        // add known categories
        for(type in ContributeEvent.BonusType.values()) {
            val summarySource = type.toBonusTypeItem(requireContext())
            val summary = CategorySummary(summarySource, 0.0)
            bonusSummaries[type.label] = summary
        }

        // Only keys already in the map get an amount; the rest keep 0.0.
        calculateCategories(details?.bonusCategories, bonusSummaries)
        updateAll(bonusSummaries.values)
    }

    private fun addExpenseCategories() {
        val expenseSummaries = mutableMapOf<String, CategorySummary>()

        // add no category
        expenseSummaries[ContributeEvent.emptyName] = CategorySummary(
            ContributeEvent.emptyName,
            getString(R.string.no_category), 0, 0.0
        )

        // add known categories
        for(type in ContributeEvent.ExpenseCategory.values()) {
            val summarySource = type.toExpenseCategoryItem(requireContext())
            val summary = CategorySummary(summarySource, 0.0)
            expenseSummaries[type.label] = summary
        }

        calculateCategories(details?.expenseCategories, expenseSummaries)
        updateAll(expenseSummaries.values)
    }

    private fun addSingleCategory(summary: CategorySummary) {
        val categoryItemBinding = CategoryItemBinding.inflate(
            LayoutInflater.from(activity)
        )

        categoryItemBinding.icon.setImageResource(summary.count)

        categoryItemBinding.titleText.setText(summary.categoryTitle)

        categoryItemBinding.amountText.setText(
            NumberFormats.decimalFormat().format(summary.amount) + currencyPart
        )

        binding.content.addView( categoryItemBinding.root )
    }

    /**
     * Copies each amount onto the summary with the same key; a key with no matching summary is
     * skipped by the safe call, and a null map leaves every amount as created. Example: a key
     * matching a known label with 40.0 sets that row to 40.0, while an unknown key with 5.0
     * changes nothing.
     */
    private fun calculateCategories(
        amountSummaries: Map<String, Double>?,
        categorySummaries: MutableMap<String, CategorySummary>
    ) {
        if(null!=amountSummaries) {
            for (entry in amountSummaries) {
                categorySummaries[entry.key]?.amount = entry.value
            }
        }
    }

    /**
     * Used only as the fallback when no quantity order is stored. Example: with no name order,
     * bonus defaults to Desc (largest amount first) and expense to Asc.
     */
    private fun getDefaultQuantity(): Order {
        // never order by quantity if already ordered by name
        if(orderByName!=Order.None) return Order.None

        return when(contributeType) {
            ContributeEvent.ContributeType.bonus
            -> Order.Desc

            ContributeEvent.ContributeType.expense
            -> Order.Asc
        }
    }

    private fun getInvertedOrder(order: Order): Order {
        return when(order) {
            // if it is not ordered, order it ascending
            Order.None
            // if ordered descending, order it ascending
            , Order.Desc
            -> Order.Asc

            // if ordered ascending, order it descending
            Order.Asc
            -> Order.Desc
        }
    }

    /**
     * Clicks on the title or its icon land here; the two sort modes exclude each other, and saving
     * happens before the rows are rebuilt.
     */
    private fun onOrderByNameClick(v: View) {
        // invert order or set asc
        orderByName = getInvertedOrder(orderByName)

        // reset quantity order
        orderByQuantity = Order.None

        storeOrderState()
        updateAllOrderImage()
        refreshCategories()
    }

    /**
     * Clicks on the subtitle or its icon land here, mirroring the name handler.
     */
    private fun onOrderByQuantityClick(v: View) {
        // invert order or set asc
        orderByQuantity = getInvertedOrder(orderByQuantity)

        // reset name order
        orderByName = Order.None

        storeOrderState()
        updateAllOrderImage()
        refreshCategories()
    }

    /**
     * Name order takes precedence over quantity order; quantity sorting compares absolute amounts
     * and breaks ties by title, and with both None the input order is kept.
     */
    private fun orderCategories(
        summaries: Iterable<CategorySummary>,
    ): Iterable<CategorySummary> {
        return if(orderByName!= Order.None) {
            if(orderByName==Order.Asc)
                summaries.sortedBy { it.categoryTitle }
            else
                summaries.sortedByDescending  { it.categoryTitle }
        } else if(orderByQuantity != Order.None) {
            if (orderByQuantity == Order.Asc)
                summaries.sortedWith( compareBy (
                    { quantityOrMax(it.amount, true) },
                    { it.categoryTitle }
                ))
            else
                summaries.sortedWith(
                    compareByDescending<CategorySummary> { quantityOrMax(it.amount, false) }
                        .thenBy { it.categoryTitle }
                )
        } else summaries
    }

    /**
     * Zero amounts get a key that sorts them last in either direction, since MIN_VALUE is the
     * smallest positive double. Example asc: amounts 5, 0, -3 give keys 5, MAX, 3, so the order is
     * -3, 5, 0.
     */
    private fun quantityOrMax(itemAmount: Double, asc: Boolean)
    = if(itemAmount==0.0)
        if(asc) Double.MAX_VALUE else Double.MIN_VALUE
    else
        Math.abs(itemAmount)

    /**
     * Must run after binding is inflated; the name order is loaded before the quantity order
     * because getDefaultQuantity reads orderByName.
     */
    private fun setupComponents() {
        // currency
        currencyPart = " " + AppPreferences.getCurrencySymbol2(requireContext())

        // order by state
        val orderByPrefKey = "pref_contribute_dialog_category_${contributeType}_order_by"

        orderByNamePref = Preference2(
            orderByPrefKey + "_name",
            Order.None.value
        )

        // Default matches no Order entry, so an unset preference falls back to getDefaultQuantity().
        orderByQuantityPref = Preference2(
            orderByPrefKey + "_quantity",
            0
        )

        binding.titleText.setOnClickListener(this::onOrderByNameClick)
        binding.imgOrderByName.setOnClickListener(this::onOrderByNameClick)
        binding.subtitleText.setOnClickListener(this::onOrderByQuantityClick)
        binding.imgOrderByQuantity.setOnClickListener(this::onOrderByQuantityClick)

        orderByName = Order.fromInt(
            orderByNamePref.load( requireContext() ).toInt(),
            Order.None
        )

        // Example: an unset preference loads 0, which matches no entry, so the default from
        // getDefaultQuantity is used.
        orderByQuantity = Order.fromInt(
            orderByQuantityPref.load( requireContext() ).toInt(),
            getDefaultQuantity()
        )

        // load category states
        updateAllOrderImage()
        refreshCategories()
    }


    /* Persistance */
    private fun storeOrderState() {
        // Both orders are saved on every click, so a cleared order is stored as None (1) and won't
        // fall back to the default on the next open.
        orderByNamePref.save( orderByName.value, requireContext() )
        orderByQuantityPref.save( orderByQuantity.value, requireContext() )
    }


    /* Helpers */
    private fun updateAll(categories : Iterable<CategorySummary>) {
        refreshCategories(categories)

        // The footer shows the period total from details rather than a sum of the rows.
        val count = when(contributeType) {
            ContributeEvent.ContributeType.bonus
            -> details?.bonus ?: 0.0

            ContributeEvent.ContributeType.expense
            -> details?.expense ?: 0.0
        }

        binding.footerText.setText(
            NumberFormats.decimalFormat().format(count.toDouble()) + currencyPart
        )
    }

    private fun updateAllOrderImage() {
        updateOrderImage( binding.imgOrderByName, orderByName )
        updateOrderImage( binding.imgOrderByQuantity, orderByQuantity )
    }

    /**
     * None clears the icon, so an unsorted header shows no arrow.
     */
    private fun updateOrderImage(imageView : ImageView, order: Order) {
        when(order) {
            Order.None
            -> imageView.setImageDrawable(null)

            Order.Asc
            -> imageView.setImageResource(R.drawable.ic_sort_down)

            Order.Desc
            -> imageView.setImageResource(R.drawable.ic_sort_up)
        }
    }

    /* Build dialog */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // contributeType and details are read during setupComponents, so they must be set before
        // the dialog is created.
        val builder = getDefaultBuilder(this.safeContext)

        // view
        binding = SummaryItemBinding.inflate(
            LayoutInflater.from(activity)
        )

        builder.setView(binding.root)

        builder.setTitle(R.string.details)
        builder.setCancelable(true)

        when(contributeType) {
            ContributeEvent.ContributeType.bonus
            -> builder.setIcon(R.drawable.list_bonus)

            ContributeEvent.ContributeType.expense
            -> builder.setIcon(R.drawable.list_expenses)
        }

        // Runs only after binding is assigned, because it reads binding's views.
        setupComponents()

        addFastButtons(builder, true, false, false)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }
}
