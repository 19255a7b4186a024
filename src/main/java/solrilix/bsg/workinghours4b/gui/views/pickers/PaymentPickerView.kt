/*
 * Edits one Payment through an inflated layout with a date interval, an icon chosen in
 * ItemPickerDialog, a colour from a colour dialog, a note and an hourly cost. insertPayment copies
 * a Payment into the child views and into the private image and color fields. getPayment builds a
 * new Payment back from those same views and fields. The icon and colour choices live only in
 * image and color, with colorShape as the drawn swatch. The PickerView overrides let a validator
 * check the interval and the cost, and fragmentManager must be set before the icon picker can
 * open.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import numbers.NumberFormats
import app.helpers.AppIcons
import app.helpers.EventShortcutUi
import payments.Payment
import app.ui.util.DialogHelper
import app.ui.picker.ItemPickerDialog
import pickers.PickerView
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.essenceguikit.views.DecimalEditText
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.events.NotePickerView
import tint.DrawableTint

class PaymentPickerView : RelativeLayout, PickerView
{

    private lateinit var dateIntervalPicker_vpp: DatesIntervalPickerView
    private lateinit var note_picker_vpp: NotePickerView
    private lateinit var imgView_icon_vpp: ImageView
    private lateinit var imgView_color_vpp: ImageView
    private lateinit var lbl_insert_point_vpp: TextView
    private lateinit var txt_hourly_cost_value_vpp: DecimalEditText

    // Theme colour from the colorIcons attribute, resolved once in setupComponents and applied to
    // every icon drawable shown here and in the icon dialog.
    private var iconThemeTint: Int = 0

    // Colour stored into Payment.Style; 0 means none chosen yet, which makes the colour dialog
    // start from red.
    private var color: Int = 0
    // Selected icon; starts as the catalog default and is replaced by insertPayment or by a
    // non-null pick.
    private var image: DrawableTint? = AppIcons.instance.catalog.defaultIcon
    // Oval swatch shown in imgView_color_vpp; recolouring it updates the swatch without replacing
    // the image view's drawable.
    private val colorShape: GradientDrawable = GradientDrawable()

    // While null, taps on the icon view do nothing.
    var fragmentManager: FragmentManager? = null
    // Non-null while an icon dialog is open, so further taps are ignored; it is cleared in the
    // pick callback.
    private var imagePickerDialog: ItemPickerDialog? = null



    // Constructors:
    constructor(context: Context) : super(context)
    {
        // Every constructor ends in setupComponents, so the layout is inflated and listeners
        // attached however the view is created.
        setupComponents()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    {
        setupComponents()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int)
            : super(context, attributeSet, style)
    {
        setupComponents()
    }

    constructor(context: Context, attributeSet: AttributeSet, style1: Int, style2: Int)
            : super(context, attributeSet, style1, style2)
    {
        setupComponents()
    }



    // Init Components Methods
    private fun findComponents()
    {
        // These ids belong to component_view_payment_picker, which must already be inflated into
        // this view.
        dateIntervalPicker_vpp = findViewById(R.id.dateIntervalPicker_vpp)
        imgView_icon_vpp = findViewById(R.id.imgView_icon_vpp)
        imgView_color_vpp = findViewById(R.id.imgView_color_vpp)
        note_picker_vpp = findViewById(R.id.note_picker_vpp)
        lbl_insert_point_vpp = findViewById(R.id.lbl_insert_point_vpp)
        txt_hourly_cost_value_vpp = findViewById(R.id.txt_hourly_cost_value_vpp)
    }

    // Only recolours the swatch; callers also set the color field, because getPayment reads that
    // field.
    private fun setColor(color: Int)
    {
        colorShape.setColor(color)
    }

    private fun setupColorChooseComponents()
    {
        // Skipped in the layout editor preview, where isInEditMode is true.
        if(!isInEditMode)
        {
            imgView_color_vpp.setOnClickListener {
                // No color chosen yet: start the picker from red
                EventShortcutUi.showColorPicker(
                        context,
                        if(color != 0) color else Color.RED,
                        {
                            // Store the result first so getPayment and the next dialog see it,
                            // then repaint the swatch.
                            color = it
                            colorShape.setColor(color)
                        }
                )
            }
        }
    }

    private fun setupComponents()
    {
        // Inflated with attachToRoot true so findComponents can find the children on this view;
        // this must precede findComponents.
        LayoutInflater.from(context).inflate(R.layout.component_view_payment_picker, this, true)
        findComponents()

        iconThemeTint = DialogHelper.resolveAttributeData(context, R.attr.colorIcons)

        // The swatch is shown red before any colour is set, matching the dialog's red starting
        // point.
        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(Color.RED)
        imgView_color_vpp.setImageDrawable(colorShape)

        setupIconChooseComponents()
        setupColorChooseComponents()

        lbl_insert_point_vpp.setOnClickListener {
            txt_hourly_cost_value_vpp.appendDecimalSeparator()
        }
    }

    private fun setupIconChooseComponents()
    {
        imgView_icon_vpp.setOnClickListener {
            if(fragmentManager != null && imagePickerDialog == null)
            {
                imagePickerDialog = ItemPickerDialog()
                imagePickerDialog!!.showWithArgs(
                        ItemPickerDialog.PickerArgs(
                                AppIcons.instance.catalog.allIcons,
                                image,
                                {
                                    // A null result keeps the previous icon, and the view is
                                    // redrawn only for a real pick.
                                    image = it ?: image
                                    if(it != null)
                                    {
                                        imgView_icon_vpp.setImageDrawable(
                                                it.createDrawableWithTint(context, iconThemeTint)
                                        )
                                    }
                                    imagePickerDialog = null
                                },
                                iconThemeTint
                        ),
                        fragmentManager,
                        "pick new icon from working event picker view"
                )
            }
        }
    }



    // Public Methods
    override fun clearErrors()
    {
        dateIntervalPicker_vpp.clearErrors()
        txt_hourly_cost_value_vpp.error = null
    }

    fun getNote() : String
    {
        // An unset note is returned as an empty string.
        return note_picker_vpp.note ?: ""
    }

    fun insertPayment(payment: Payment)
    {
        // Only the date parts of the interval's start and end reach the interval picker.
        dateIntervalPicker_vpp.setStartDate(payment.interval.start.toLocalDate())
        dateIntervalPicker_vpp.setEndDate(payment.interval.end.toLocalDate())

        val style = payment.style
        // The icon is looked up by id and redrawn with the theme tint, then both the colour field
        // and the swatch are set, so getPayment returns the same style.
        image = AppIcons.instance.catalog.getIcon(iconId = style.iconId)
        imgView_icon_vpp.setImageDrawable(image!!.createDrawableWithTint(context, iconThemeTint))
        this.color = style.color
        setColor(color)
        note_picker_vpp.note = style.note

        // The cost is written as text through NumberFormats.decimalFormat; getPayment reads it
        // back through the field's number property.
        txt_hourly_cost_value_vpp.setText(
                NumberFormats.decimalFormat().format(payment.hourlyCost)
        )
    }

    fun getPayment() : Payment
    {
        // The icon id comes from the selected icon's colorId and the colour from the color field,
        // not from the swatch.
        return Payment(
                interval = dateIntervalPicker_vpp.interval,
                hourlyCost = txt_hourly_cost_value_vpp.number.toFloat(),
                style = Payment.Style(
                        iconId = image!!.colorId,
                        color = color,
                        note = note_picker_vpp.note
                )
        )
    }



    // For validator
    override fun getPickerRootView(): View = this

    override fun getPickerRelativeRootView(): RelativeLayout = this

    override fun findErrors(): Boolean {

        // Short-circuits: when the date interval reports an error, the cost field is not checked.
        // Returns true when any error was shown.
        return dateIntervalPicker_vpp.validateAndShowErrors() ||
                when {
                    !txt_hourly_cost_value_vpp.isNumeric() -> {
                        txt_hourly_cost_value_vpp.error = context.getString(R.string.label_insertInvalidNumber)
                        true
                    }
                    else -> false
                }
    }

    // Only the date interval decides validity; the cost field is checked only in findErrors.
    override fun isValid(): Boolean = dateIntervalPicker_vpp.isValid
}
