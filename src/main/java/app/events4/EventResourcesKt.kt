/*
 * Maps each BonusType and ExpenseCategory constant to a drawable and a string resource, then
 * combines them with the enum's stored label into a CategoryItem for display. The when expressions
 * list every constant with no else branch, so adding an enum constant fails compilation until it
 * is mapped in both the icon and the label functions.
 */
package app.events4

import android.content.Context
import app.R
import app.category.CategoryItem

fun ContributeEvent.BonusType.getBonusTypeIcon() : Int{
    val resId = when(this){
        // Miscellaneous and Other use the same drawables and strings as their ExpenseCategory
        // namesakes.
        ContributeEvent.BonusType.Availability -> R.drawable.ic_subcategory_availability
        ContributeEvent.BonusType.Refund -> R.drawable.ic_subcategory_refund
        ContributeEvent.BonusType.Gratification -> R.drawable.ic_subcategory_gratification
        ContributeEvent.BonusType.Miscellaneous -> R.drawable.ic_subcategory_miscellaneous
        ContributeEvent.BonusType.Other -> R.drawable.ic_subcategory_other
    }
    return resId
}

fun ContributeEvent.ExpenseCategory.getExpenseCategoryIcon() : Int{
    val resId = when(this){
        ContributeEvent.ExpenseCategory.Car -> R.drawable.ic_subcategory_car
        ContributeEvent.ExpenseCategory.Food -> R.drawable.ic_subcategory_food
        ContributeEvent.ExpenseCategory.Fuel -> R.drawable.ic_subcategory_fuel
        ContributeEvent.ExpenseCategory.Hotel -> R.drawable.ic_subcategory_hotel
        ContributeEvent.ExpenseCategory.Miscellaneous -> R.drawable.ic_subcategory_miscellaneous
        ContributeEvent.ExpenseCategory.Other -> R.drawable.ic_subcategory_other
        ContributeEvent.ExpenseCategory.Internet -> R.drawable.ic_subcategory_internet
        ContributeEvent.ExpenseCategory.Fees -> R.drawable.ic_subcategory_fees
        ContributeEvent.ExpenseCategory.Stuff -> R.drawable.ic_subcategory_stuff
        ContributeEvent.ExpenseCategory.Laundry -> R.drawable.ic_subcategory_laundry
        // The SIM constant, whose label is "SIM", uses the lower-case ic_subcategory_sim resource.
        ContributeEvent.ExpenseCategory.SIM -> R.drawable.ic_subcategory_sim
        ContributeEvent.ExpenseCategory.Parking -> R.drawable.ic_subcategory_parking
        ContributeEvent.ExpenseCategory.Tickets -> R.drawable.ic_subcategory_tickets
        ContributeEvent.ExpenseCategory.Tools -> R.drawable.ic_subcategory_tools
    }
    return resId
}

/**
 * Returns a string resource ID, which ContributeEvent.labelResId returns and toBonusTypeItem
 * resolves through the Context.
 */
fun ContributeEvent.BonusType.getBonusTypeLabelRes() : Int{
    val resId = when(this){
        ContributeEvent.BonusType.Availability -> R.string.category_availability
        ContributeEvent.BonusType.Refund -> R.string.category_refund
        ContributeEvent.BonusType.Gratification -> R.string.category_gratification
        ContributeEvent.BonusType.Miscellaneous -> R.string.category_miscellaneous
        ContributeEvent.BonusType.Other -> R.string.category_other
    }
    return resId
}

fun ContributeEvent.ExpenseCategory.getExpenseCategoryLabelRes() : Int{
    val resId = when(this){
        ContributeEvent.ExpenseCategory.Car-> R.string.category_car
        ContributeEvent.ExpenseCategory.Food-> R.string.category_food
        ContributeEvent.ExpenseCategory.Fuel-> R.string.category_fuel
        ContributeEvent.ExpenseCategory.Hotel-> R.string.category_hotel
        ContributeEvent.ExpenseCategory.Miscellaneous-> R.string.category_miscellaneous
        ContributeEvent.ExpenseCategory.Other-> R.string.category_other
        ContributeEvent.ExpenseCategory.Internet-> R.string.category_internet
        ContributeEvent.ExpenseCategory.Fees-> R.string.category_fees
        ContributeEvent.ExpenseCategory.Stuff-> R.string.category_stuff
        ContributeEvent.ExpenseCategory.Laundry-> R.string.category_laundry
        ContributeEvent.ExpenseCategory.SIM-> R.string.category_sim
        ContributeEvent.ExpenseCategory.Parking-> R.string.category_parking
        ContributeEvent.ExpenseCategory.Tickets-> R.string.category_tickets
        ContributeEvent.ExpenseCategory.Tools-> R.string.category_tools
    }
    return resId
}

/**
 * The CategoryItem gets the raw enum label first, which is the value fromLabel matches, then the
 * localized text and the icon. A label resource of 0 gives an empty string instead of calling
 * getString.
 */
fun ContributeEvent.BonusType.toBonusTypeItem(context: Context) : CategoryItem{
    val labelRes = this.getBonusTypeLabelRes()
    val label = if(labelRes != 0) context.getString(labelRes) else ""
    return CategoryItem(this.label, label, this.getBonusTypeIcon())
}

/**
 * Works the same as toBonusTypeItem, for expense categories.
 */
fun ContributeEvent.ExpenseCategory.toExpenseCategoryItem(context: Context) : CategoryItem{
    val labelRes = this.getExpenseCategoryLabelRes();
    val label = if(labelRes != 0) context.getString(labelRes) else "";
    return CategoryItem(this.label, label, this.getExpenseCategoryIcon())
}
