/*
 * Shows an event's icon drawn over a tinted copy of itself inside a rounded colour label, and
 * clears or hides that display when the event has no colour and uses the default icon. Each
 * constructor inflates the view binding attached to this frame and builds one GradientDrawable as
 * the label's background, so later colour changes only recolour that shared drawable.
 * setEventExtras decides whether there is anything to show and delegates to setIconColor, which
 * either fills the image views and colour or falls back to setHidden.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.events4.BusinessEventExtras as AbsenceExtras
import app.events4.BusinessEventExtras
import app.binding.ImageOverlayBinding
import app.event.extras.EventExtras2
import solrilix.bsg.workinghours4b.R
import app.helpers.AppIcons
import app.ui.util.DialogHelper

class IconColorView : FrameLayout {
    private lateinit var binding: ImageOverlayBinding
    /**
     * Created once per instance. setIconColor and setHidden only change its colour and never
     * replace it, so the 4 dp corner radius set in the constructor persists.
     */
    private lateinit var colorDrawable: GradientDrawable
    /**
     * Read only inside setIconColor, so changing it takes effect on the next call and does not
     * affect icons already shown.
     */
    var iconsVisible = true

    constructor(context: Context) : super(context) {
        binding = ImageOverlayBinding.inflate(LayoutInflater.from(context), this, true)
        colorDrawable = GradientDrawable()
        colorDrawable.shape = GradientDrawable.RECTANGLE
        colorDrawable.cornerRadius = DialogHelper.dpToPx(4).toFloat()
        colorDrawable.setColor(Color.TRANSPARENT)
        binding.labelText.background = colorDrawable
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ImageOverlayBinding.inflate(LayoutInflater.from(context), this, true)
        colorDrawable = GradientDrawable()
        colorDrawable.shape = GradientDrawable.RECTANGLE
        colorDrawable.cornerRadius = DialogHelper.dpToPx(4).toFloat()
        colorDrawable.setColor(Color.TRANSPARENT)
        binding.labelText.background = colorDrawable
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ImageOverlayBinding.inflate(LayoutInflater.from(context), this, true)
        colorDrawable = GradientDrawable()
        colorDrawable.shape = GradientDrawable.RECTANGLE
        colorDrawable.cornerRadius = DialogHelper.dpToPx(4).toFloat()
        colorDrawable.setColor(Color.TRANSPARENT)
        binding.labelText.background = colorDrawable
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        binding = ImageOverlayBinding.inflate(LayoutInflater.from(context), this, true)
        colorDrawable = GradientDrawable()
        colorDrawable.shape = GradientDrawable.RECTANGLE
        colorDrawable.cornerRadius = DialogHelper.dpToPx(4).toFloat()
        colorDrawable.setColor(Color.TRANSPARENT)
        binding.labelText.background = colorDrawable
    }

    fun setEventExtras(extras: EventExtras2?, setVisibilityAuto: Boolean) {
        // Stays 0 unless the extras are of the type checked below, in which case their colour is
        // used.
        var absenceColor = 0
        if (extras is BusinessEventExtras)
            absenceColor = extras.color
        if (extras is AbsenceExtras)
            absenceColor = extras.color

        // Something is shown when there is a non-zero colour or a non-default image. For example,
        // colour 0 with the default icon falls to the else branch. Visibility is only changed when
        // setVisibilityAuto is true.
        if (extras != null && (absenceColor != 0 || extras.imageId != AppIcons.instance.defaultIcon.colorId)) {
            if (setVisibilityAuto)
                visibility = VISIBLE
            setIconColor(extras.imageId, absenceColor)
        } else
            if (setVisibilityAuto)
                visibility = GONE
    }

    fun setHidden() {
        // Clears the drawables and makes both colour layers transparent, but leaves the visibility
        // of this view and of the image views unchanged.
        binding.imgViewImage.setImageDrawable(null)
        binding.imgViewImageBg.setImageDrawable(null)
        colorDrawable.setColor(Color.TRANSPARENT)
        binding.frame.setBackgroundColor(Color.TRANSPARENT)
    }

    fun setIconColor(
            iconRes: Int,
            color: Int
    ) {
        // Color.TRANSPARENT is 0, so the default icon with no colour is cleared instead of drawn.
        if (iconRes == AppIcons.instance.defaultIcon.colorId && color == Color.TRANSPARENT) {
            setHidden()
            return
        }
        // The background is the icon tinted with the colour at 0.7 alpha.
        val icon2Drawable = AppIcons.instance.catalog.getBackgroundDrawable(iconRes, context, color, 0.7)
        binding.imgViewImageBg.setImageDrawable(icon2Drawable)

        val icon1Drawable = AppIcons.instance.catalog.getIconDrawable(iconRes, context)
        binding.imgViewImage.setImageDrawable(icon1Drawable)

        binding.imgViewImage.visibility = if (iconsVisible && icon1Drawable != null) VISIBLE else GONE
        // The tinted background is shown only alongside the icon. A missing icon drawable, or
        // iconsVisible set to false, hides both layers.
        binding.imgViewImageBg.visibility = if (binding.imgViewImage.visibility == VISIBLE) VISIBLE else GONE

        // Restores the frame background that setHidden made transparent, and the label then takes
        // the requested colour.
        binding.frame.setBackgroundResource(R.drawable.rectangle_1)
        colorDrawable.setColor(color)
    }
}
