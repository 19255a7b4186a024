/*
 * Shows sample categories for bonus or expense entries, with a try_now positive button that opens
 * the paywall instead of closing the dialog. onCreateDialog inflates the header layout, and
 * setupComponents sets the title by contributeType and adds one icon-and-title row per sample
 * category. Bonus shows three fixed types and expense five fixed categories, not the full enums.
 * The positive button doesn't dismiss; the dialog closes when the paywall reports back, passing on
 * its button type.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import app.category.CategoryItem
import app.billing.PremiumManager
import app.binding.ExampleCategoryItemBinding
import app.binding.HeaderBinding
import app.events4.ContributeEvent
import app.events4.toBonusTypeItem
import app.events4.toExpenseCategoryItem
import solrilix.bsg.workinghours4b.R
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener

class ContributeCategoryExampleDialog : DebouncedDialog() {
    /**
     * Chooses the title, icon and sample list, so it must be set before onCreateDialog runs.
     */
    var contributeType : ContributeEvent.ContributeType = ContributeEvent.ContributeType.bonus

    /* Ref to components */
    private lateinit var binding: HeaderBinding


    private fun addBonusCategories() {
        addSingleCategory(
            ContributeEvent.BonusType.Refund.toBonusTypeItem(requireContext())
        )

        addSingleCategory(
            ContributeEvent.BonusType.Gratification.toBonusTypeItem(requireContext())
        )

        addSingleCategory(
            ContributeEvent.BonusType.Other.toBonusTypeItem(requireContext())
        )
    }

    /**
     * Rows are appended to binding.content without clearing, so this must run once per inflated
     * layout or rows would repeat.
     */
    private fun addCategories() {
        when(contributeType) {
            ContributeEvent.ContributeType.bonus
                -> addBonusCategories()

            ContributeEvent.ContributeType.expense
                -> addExpenseCategories()
        }
    }

    private fun addExpenseCategories() {
        addSingleCategory(
            ContributeEvent.ExpenseCategory.Car.toExpenseCategoryItem(requireContext())
        )

        addSingleCategory(
            ContributeEvent.ExpenseCategory.Fuel.toExpenseCategoryItem(requireContext())
        )

        addSingleCategory(
            ContributeEvent.ExpenseCategory.Hotel.toExpenseCategoryItem(requireContext())
        )

        addSingleCategory(
            ContributeEvent.ExpenseCategory.Food.toExpenseCategoryItem(requireContext())
        )

        addSingleCategory(
            ContributeEvent.ExpenseCategory.Fees.toExpenseCategoryItem(requireContext())
        )
    }

    /**
     * Unlike the details dialog, a row shows only the category's icon and title, with no amount.
     */
    private fun addSingleCategory(item: CategoryItem) {
        val categoryItemBinding = ExampleCategoryItemBinding.inflate(
            LayoutInflater.from(activity)
        )

        categoryItemBinding.icon.setImageResource(item.iconResource)

        categoryItemBinding.titleText.setText(item.categoryTitle)

        binding.content.addView( categoryItemBinding.root )
    }

    private fun setupComponents() {
        when(contributeType) {
            ContributeEvent.ContributeType.bonus
            -> binding.titleText.setText(R.string.contribute_dialog_category_example_title_bonus)

            ContributeEvent.ContributeType.expense
            -> binding.titleText.setText(R.string.contribute_dialog_category_example_title_expense)
        }

        addCategories()
    }

    /* Build dialog */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = getDefaultBuilder(this.safeContext)

        // view
        binding = HeaderBinding.inflate(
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

        setupComponents()

        addFastButtons(
            builder,
            getString(R.string.try_now), getString(android.R.string.cancel),
            null
        )

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        // Keeps the dialog open after the positive click so onPositiveButtonClick can show the
        // paywall; dismissal happens in the paywall callback.
        isDismissOnPositiveClick = false

        return dialog
    }

    /**
     * Shows the paywall in this dialog's child fragment manager; when it finishes, this dialog
     * dismisses with the button type the paywall reported.
     */
    override fun onPositiveButtonClick() {
        PremiumManager.showPaywall(
            this.childFragmentManager,
            object : DialogFinishListener {
                override fun onDialogFinish(buttonType: DebouncedDialog.ButtonType) {
                    dismiss(buttonType)
                }
            }
        )
    }
}
