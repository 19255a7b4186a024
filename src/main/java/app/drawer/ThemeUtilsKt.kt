/*
 * Resolves drawer colors, color state lists and dimensions from the current theme and the
 * MaterialDrawerSliderView styleable. Colors are read from that styleable with the sliderViewStyle
 * attribute and SliderViewStyle style as defaults. When a color is missing, they fall back to a
 * theme attribute and then to a bundled default color resource. Typed arrays obtained along the
 * way are recycled after reading.
 */
package app.drawer

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.TypedValue

import androidx.annotation.ColorRes
import androidx.appcompat.R as AppCompatR
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import drawer.R

private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
private val SELECTED_STATE_SET = intArrayOf(android.R.attr.state_selected)
private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)
private val EMPTY_STATE_SET: IntArray = IntArray(0)

// Resolves a theme color attribute, following a color resource reference if there is one.
fun Context.resolveColorAttr(attr: Int, fallback: Int = 0): Int {
    val value = TypedValue()
    if (theme.resolveAttribute(attr, value, true)) {
        // A nonzero resourceId means the attribute points at a color resource, which is loaded
        // through the theme; otherwise the resolved data is the color itself.
        return if (value.resourceId != 0) {
            ResourcesCompat.getColor(resources, value.resourceId, theme)
        } else {
            value.data
        }
    }

    return fallback
}

/**
 * Reads one dimension attribute as whole pixels, giving 0 when the theme has none. The finally
 * block recycles the array even if reading throws.
 */
fun Context.resolveDimensionAttr(attr: Int): Int {
    var a: TypedArray? = null
    try {
        a = theme.obtainStyledAttributes(IntArray(1) { attr })
        return a.getDimensionPixelSize(0, 0)
    } finally {
        a?.recycle()
    }
}

fun Context.getColorCompat(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

/**
 * The styleable value wins. When it is missing, the theme's secondaryColor is used, and failing
 * that, defaultSecondaryColor.
 */
fun Context.getSecondaryColor(): Int {
    return withStyledAttributes {
        it.getColor(
            R.styleable.MaterialDrawerSliderView_secondaryColor,
            resolveColorAttr(
                R.attr.secondaryColor, getColorCompat(
                    R.color.defaultSecondaryColor
                )
            )
        )
    }
}

/**
 * Throws NullPointerException when the styleable has no resource for this entry, since the
 * nullable result is forced with !!.
 */
fun Context.getTertiaryColorStateList(): ColorStateList {
    return resolveColorStateList(this, R.styleable.MaterialDrawerSliderView_tertiaryColorStateList)!!
}

fun Context.getScreenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.getSecondaryColorStateList(): ColorStateList {
    return resolveColorStateList(this, R.styleable.MaterialDrawerSliderView_secondaryColorStateList)!!
}

fun Context.getPrimaryColorStateList(): ColorStateList {
    return resolveColorStateList(this, R.styleable.MaterialDrawerSliderView_primaryColorStateList)!!
}

fun Context.getPrimaryColor(): Int {
    return withStyledAttributes {
        it.getColor(
            R.styleable.MaterialDrawerSliderView_primaryColor,
            resolveColorAttr(
                R.attr.primaryColor, getColorCompat(
                    R.color.defaultPrimaryColor
                )
            )
        )
    }
}

/**
 * Zero from the theme lookup is treated as missing and replaced by the AppCompat default action
 * bar height.
 */
fun Context.getActionBarHeight(): Int {
    var abSize = resolveDimensionAttr(android.R.attr.actionBarSize)

    if (abSize == 0) {
        abSize = resources.getDimensionPixelSize(AppCompatR.dimen.abc_action_bar_default_height_material)
    }

    return abSize
}

@SuppressLint("RestrictedApi")
fun resolveColorStateList(ctx: Context, attr: Int): ColorStateList? {
    // The resource id is read and the array recycled before the list is loaded; -1 marks an absent
    // entry and yields null.
    val a = ctx
        .obtainStyledAttributes(null, R.styleable.MaterialDrawerSliderView, R.attr.sliderViewStyle, R.style.SliderViewStyle)
    var colorStateListRes = a.getResourceId(attr, -1)
    a.recycle()

    return if (colorStateListRes != -1) {
        AppCompatResources.getColorStateList(ctx, colorStateListRes)
    } else null
}

// Obtains the styled attributes, hands them to the resolver and recycles them afterwards.
fun <T> Context.withStyledAttributes(
    attrs: IntArray = R.styleable.MaterialDrawerSliderView,
    defStyleAttr: Int = R.attr.sliderViewStyle,
    defStyleRes: Int = R.style.SliderViewStyle,

    resolver: (TypedArray) -> T
): T {
    val a = obtainStyledAttributes(null, attrs, defStyleAttr, defStyleRes)
    val result = resolver(a)
    a.recycle()
    return result
}
