/*
 * Provides a form for creating or editing a job, with a name field, an address field, a note
 * picker, a round color swatch and an icon button. Construction inflates the layout, finds the
 * child views and resolves the icon tint. Outside the layout editor it also wires the icon button
 * to an icon picker dialog and the swatch to a color picker, and both write into iconID and
 * jobColor. setJob fills the fields and those two values, either from a job or from fixed
 * defaults; isValid and findErrors check the name, and create builds a new Job from the current
 * contents. The icon dialog opens only after the caller assigns fragmentManager.
 */
package solrilix.bsg.workinghours4b.gui.views.job

import app.helpers.IconColorInfo
import jobs.Job
import app.ui.picker.ItemPickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.helpers.AppIcons
import app.helpers.EventShortcutUi
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.events.NotePickerView
import app.ui.util.DialogHelper

class JobPickerView : GridLayout
{
    companion object
    {
        // setJob puts this text in the name field when it gets null; because it is real text
        // rather than a hint, it counts as a valid name.
        const val NOT_SET_VALUE = "-"
    }

    private lateinit var imgView_icon_vjp: ImageView
    private lateinit var txt_job_name_vjp: EditText
    private lateinit var txt_jobAddress: EditText
    private lateinit var view_color_vjp: View
    private lateinit var notePicker_vjp: NotePickerView

    private var jobColor: Int = Color.RED
    // Holds the colorId of the chosen icon; it serves as the icon id when the icon is looked up
    // and when the job is built.
    private var iconID: Int = AppIcons.instance.defaultIcon.colorId
    // Non-null while an icon dialog is open, which stops repeated taps from opening a second one.
    private var imagePickerDialog: ItemPickerDialog? = null
    private val colorShape: GradientDrawable = GradientDrawable()

    // Tint applied to every icon drawable; it stays 0 until setupComponents resolves it from the
    // theme.
    private var iconThemeTint: Int = 0
    var fragmentManager: FragmentManager? = null

    constructor(context: Context?) : super(context)
    {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)
    {
        setupComponents()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)
    {
        setupComponents()
    }

    private fun extractText(): String
    {
        // Trims characters with codes up to the space character from both ends, so "  Shop\n"
        // becomes "Shop". isValid, findErrors and create all read the name through this method.
        return txt_job_name_vjp.text.toString().trim { it <= ' ' }
    }

    private fun findComponents()
    {
        txt_job_name_vjp = findViewById(R.id.txt_job_name_vjp)
        view_color_vjp = findViewById(R.id.view_colour_vjp)
        imgView_icon_vjp = findViewById(R.id.imgView_icon_vjp)
        notePicker_vjp = findViewById(R.id.notePicker_vjp)
        txt_jobAddress = findViewById(R.id.txt_job_address_vjp)
    }

    private fun inflateView()
    {
        inflate(context, R.layout.view_job_picker_2, this)
    }

    private fun setupComponents()
    {
        // Inflation must come before findComponents, because the lateinit view fields can only be
        // found once the layout has been added.
        inflateView()
        findComponents()
        iconThemeTint = DialogHelper.resolveColor(context, R.attr.colour_white_dark)

        // In the layout editor no listeners are attached, and the swatch gets no background.
        if (isInEditMode)
            return

        imgView_icon_vjp.setOnClickListener {
            // Taps do nothing until fragmentManager is assigned.
            if (fragmentManager != null && imagePickerDialog == null)
            {
                imagePickerDialog = ItemPickerDialog()
                val args = ItemPickerDialog.PickerArgs(
                    AppIcons.instance.catalog.allIcons,
                    AppIcons.instance.catalog.getIcon(iconID),
                    { drawableTint ->
                        if (drawableTint != null)
                        {
                            iconID = drawableTint.colorId
                            imgView_icon_vjp.setImageDrawable(
                                drawableTint.createDrawableWithTint(
                                    context,
                                    iconThemeTint
                                )
                            )
                        }
                        // Cleared after any result, including null, so the next tap can open a new
                        // dialog.
                        imagePickerDialog = null
                    },
                    iconThemeTint
                )

                imagePickerDialog?.showWithArgs(args, fragmentManager, "Pick image from job picker view")
            }
        }

        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(jobColor)
        view_color_vjp.background = colorShape

        view_color_vjp.setOnClickListener {
            // An unset color of 0 opens the picker on red instead.
            val colorPrimitive = if (jobColor == 0) Color.RED else jobColor

            EventShortcutUi.showColorPicker(
                context = context,
                currentColor = colorPrimitive,
                onColorPicked = {
                    jobColor = it
                    colorShape.setColor(jobColor)
                }
            )
        }
    }

    val isValid: Boolean
        get() = extractText().isNotEmpty()

    /////////////////////////////////////////// Methods
    fun clearErrors()
    {
        txt_job_name_vjp.error = null
    }

    fun create(): Job
    {
        val iconColorInfo = IconColorInfo(iconID, jobColor, 0)
        // The address uses ordinary whitespace trimming, and the note is taken straight from the
        // note picker.
        return Job(
            extractText(),
            txt_jobAddress.text.toString().trim(),
            notePicker_vjp.note,
            iconColorInfo,
            null
        )
    }

    // Returns true when there is an error, the opposite of isValid, and shows the message on the
    // name field until clearErrors is called.
    fun findErrors(): Boolean
    {
        val hasName = extractText().isNotEmpty()

        val isError = !hasName
        if (isError)
            txt_job_name_vjp.error = context.getString(R.string.job_picker_name_invalid)

        return isError
    }

    fun setJob(job: Job?)
    {
        if (job != null)
        {
            val name = job.name

            // A blank name shows the hint instead, so the empty field still tells the user what to
            // enter.
            if (!name.isNullOrEmpty())
            {
                txt_job_name_vjp.hint = null
                txt_job_name_vjp.setText(name)
            } else
            {
                txt_job_name_vjp.setText("")
                txt_job_name_vjp.setHint(R.string.job_picker_job_name_header)
            }

            // The color is only stored here; the swatch and icon are repainted after both
            // branches.
            jobColor = job.iconColorInfo.color
            iconID = job.iconColorInfo.iconId
            notePicker_vjp.note = job.note
            txt_jobAddress.setText(job.address)
        } else
        {
            txt_job_name_vjp.setText(NOT_SET_VALUE)
            jobColor = Color.RED
            iconID = AppIcons.instance.defaultIcon.colorId
            notePicker_vjp.clearNote()
            txt_jobAddress.setText("")
        }
        // Moves the cursor to the end of whatever name text was set.
        txt_job_name_vjp.setSelection(txt_job_name_vjp.text.length)

        // The icon and swatch are redrawn from the stored values, so both branches end with
        // matching visuals.
        val drawableTint = AppIcons.instance.catalog.getIcon(iconID)
        imgView_icon_vjp.setImageDrawable(drawableTint.createDrawableWithTint(context, iconThemeTint))
        colorShape.setColor(jobColor)
    }
}
