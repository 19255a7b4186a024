/*
 * Shows AlertDialogs built with StyledDialogFragment.theme and bundles view, unit-conversion and
 * bitmap helpers. Message and error dialogs get their text color from buildMessageDialog, which
 * reads DeviceInfo.isNightMode. Every confirm variant ends in showDialog. Text-input dialogs wrap
 * an EditText in a padded FrameLayout and report either the text or null to one listener. The only
 * shared state is the two cached bitmaps: initBitmaps (or setup) fills them and releaseCache
 * clears them, so the getters return null before initialization and after a release.
 */
package app.ui.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.text.InputType
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import app.util2.BitmapSampler
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R

object DialogHelper
{

    // Decoded icons that are null until initBitmaps runs and again after releaseCache.
    private var lightBitmap:Bitmap? = null
    private var darkBitmap:Bitmap? = null

    // 20dp in pixels, computed once when the object initializes, from system display metrics.
    // initBitmaps also passes it as both size arguments.
    private val defaultPaddingPx = dpToPx(20)

    enum class DialogInputType {
        Text,
        Password,
        Email
    }

    // Hides the keyboard, then passes the field text. A blank field therefore reports an empty
    // string, not null.
    private fun onTextConfirm(context:Context, listener:(String?) -> Unit, text:EditText, dialog: DialogInterface, which:Int) {
        hideKeyboard(context)
        listener(text.text.toString())
    }

    // The Cancel button reports null, the same as a back-press cancel.
    private fun onTextCancel(context:Context, listener:(String?) -> Unit, dialog:DialogInterface, which:Int) {
        hideKeyboard(context)
        listener(null)
    }

    // Runs when the dialog is cancelled instead of answered. It drops focus from the field and
    // reports null.
    private fun onTextDismiss(text:EditText, listener:(String?) -> Unit, dialog:DialogInterface) {
        text.clearFocus()
        listener(null)
    }

    // The three invoke wrappers ignore dialog and which and only run the callback. The button
    // click closes the dialog on its own.
    private fun invokePositive(onClick: () -> Unit, dialog: DialogInterface, which:Int)
    {
        onClick.invoke()
    }

    private fun invokeNeutral(onClick: () -> Unit, dialog: DialogInterface, which:Int)
    {
        onClick.invoke()
    }

    private fun invokeOk(onClick: () -> Unit, dialog: DialogInterface, which:Int)
    {
        onClick.invoke()
    }


    // Opens the redeem page in whatever app handles the VIEW intent. With a code, the code is
    // added as the code query parameter. Returns false only when no activity can handle the
    // intent; any other exception propagates.
    fun openPlayRedeem(context:Context, redeemCode: String? = null): Boolean
    {
        return try
        {
            val uri =
                if(redeemCode == null) {
                    Uri.parse("https://play.google.com/redeem")
                } else {
                    Uri.parse("https://play.google.com/redeem?code=$redeemCode")
                }
            context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, uri))
            true

        } catch (ex:ActivityNotFoundException)
        {
            false
        }
    }

    // A thin wrapper that resolves both strings and delegates to showErrorDialog.
    fun showErrorFromRes(context: Context, titleResId: Int, messageResId: Int, onOk:(() -> Unit)? = null)
    {
        val title = context.getString(titleResId)
        val messsage = context.getString(messageResId)

        DialogHelper.showErrorDialog(context, title, messsage, onOk)
    }

    fun showErrorDialog(context: Context, title:String, error:String, onOk:(() -> Unit)?)
    {
        // Error dialogs differ from plain messages only in the isError color choice and the window
        // background set below.
        val dialog = buildMessageDialog(context, title, error, true, onOk)
        val window = dialog.window!!
        // Applied to the unshown dialog's window so the first frame already has the background.
        window.setBackgroundDrawableResource(R.drawable.dialog_background)

        dialog.show()
    }

    fun showMessageFromRes(context: Context, titleResId: Int, messageResId: Int, onOk:(() -> Unit)? = null)
    {
        val title = context.getString(titleResId)
        val messsage = context.getString(messageResId)

        DialogHelper.showMessageDialog(context, title, messsage, onOk)
    }

    // Keeps the theme's own window background, unlike showErrorDialog.
    fun showMessageDialog(context: Context, title:String, msg:String, onOk:(() -> Unit)?)
    {
        val dialog = buildMessageDialog(context, title, msg, false, onOk)
        dialog.show()
    }

    fun showDialogFromRes(context: Context, titleResId: Int, messageResId: Int, onPositive:(() -> Unit)?)
    {
        val title = context.getString(titleResId)
        val messsage = context.getString(messageResId)

        showDialog(context, title, messsage, onPositive, null)
    }

    fun showDialogFromResWithNeutral(context: Context, titleResId: Int, messageResId: Int, onPositive:(() -> Unit)?, onNeutral:(() -> Unit)?)
    {
        val title = context.getString(titleResId)
        val messsage = context.getString(messageResId)

        showDialog(context, title, messsage, onPositive, onNeutral)
    }

    fun showSimpleDialog(context: Context, title: String?, message: String?, onPositive:(() -> Unit)?)
    {
        showDialog(context, title, message, onPositive, null)
    }

    // These overloads differ only in whether onPositive may be null and whether a neutral callback
    // is passed. All of them end in showDialog.
    fun showConfirmDialog(context: Context, title: String?, message: String?, onPositive:() -> Unit)
    {
        showDialog(context, title, message, onPositive, null)
    }

    fun showConfirmDialog(context: Context, title: String?, message: String?, onPositive:(() -> Unit)?, onNeutral:(() -> Unit)?)
    {
        showDialog(context, title, message, onPositive, onNeutral)
    }

    fun showConfirmDialog(context: Context, titleResId: Int, messageResId: Int, onPositive:(() -> Unit)?, onNeutral:(() -> Unit)?)
    {
        showDialogFromResWithNeutral(context, titleResId, messageResId, onPositive, onNeutral)
    }

    // Both OK and Cancel always appear. A null callback leaves its button just dismissing the
    // dialog.
    fun showDialog(context: Context, title: String?, message: String?, onPositive:(() -> Unit)?, onNeutral:(() -> Unit)?)
    {
        val builder = AlertDialog.Builder(context, StyledDialogFragment.theme)

        builder.setMessage(message)
        builder.setTitle(title)

        // Not cancelable, so a back press or an outside tap does nothing and only the buttons
        // close the dialog.
        builder.setCancelable(false)

        if(onPositive != null) builder.setPositiveButton(android.R.string.ok) {dialog, which -> invokePositive(onPositive, dialog, which)}
        else builder.setPositiveButton(android.R.string.ok, null)

        if(onNeutral != null) builder.setNeutralButton(android.R.string.cancel) {dialog, which -> invokeNeutral(onNeutral, dialog, which)}
        else builder.setNeutralButton(android.R.string.cancel, null)

        val dialog = builder.create()
        dialog.show()
    }

    // Returns the dialog unshown so callers can change its window first, as showErrorDialog does.
    fun buildMessageDialog(context: Context, title:String, msg:String, isError:Boolean, onOk:(() -> Unit)?): AlertDialog
    {
        // Errors always use the accent color; other messages use white text in night mode
        val color =
            if (isError) getColorInt(context, R.color.accent)
            else if (DeviceInfo.isNightMode) getColorInt(context, android.R.color.white)
            else getColorInt(context, R.color.accent)

        val msgSequence = SpannableString(msg)
        // Each span covers the whole string, from 0 to its length, with flags 0. The title is
        // spanned the same way.
        msgSequence.setSpan(ForegroundColorSpan(color), 0, msg.length, 0)

        val titleSequence = SpannableString(title)
        titleSequence.setSpan(ForegroundColorSpan(color), 0, title.length, 0)

        val builder = AlertDialog.Builder(context, StyledDialogFragment.theme)

        builder.setMessage(msgSequence)
        builder.setTitle(titleSequence)

        if(onOk != null) builder.setPositiveButton(android.R.string.ok) {dialog, which -> invokeOk(onOk, dialog, which)}
        else builder.setPositiveButton(android.R.string.ok, null)

        return builder.create()
    }


    // Null or empty items give a popup with no entries. Otherwise each item is added in order,
    // duplicates included, and the caller still has to show the popup.
    fun createPopupMenu(items: Collection<String?>?, context: Context, viewToAnchor: View): PopupMenu {

        val popup = PopupMenu(context, viewToAnchor)

        val menu = popup.menu

        if (items != null && !items.isEmpty()) {

            for (item in items) {

                menu.add(item)
            }
        }


        return popup
    }


    // Takes the package's launch intent and adds CLEAR_TOP, so a running instance of the launch
    // activity comes forward and the activities above it finish. The !! throws if the package has
    // no launch intent.
    fun createRestartIntent(activity:Activity):Intent
    {
        val context = activity.baseContext
        val packageName = context.packageName
        var i = context.packageManager.getLaunchIntentForPackage(packageName)!!
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return i
    }



    // Toggles the soft input only while the input method is active and accepting text, because a
    // toggle otherwise could open the keyboard. Any failure is printed and swallowed.
    fun hideKeyboard(context:Context) {

        try {
                val systemService: Any? = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                val imm = (systemService as InputMethodManager)

                if (imm.isActive && imm.isAcceptingText) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }


    // Uses the system display metrics, not those of a context, and truncates the result. For
    // example, 20dp at density 2.625 is 52.5, returned as 52.
    fun dpToPx(dp:Int):Int
    {
        val density = Resources.getSystem().displayMetrics.density
        val px = dp * density
        return px.toInt()
    }

    // Converts with scaledDensity and truncates in the same way as dpToPx.
    fun spToPx(dp:Int):Int
    {
        val density = Resources.getSystem().displayMetrics.scaledDensity
        val px = dp * density
        return px.toInt()
    }


    fun getColorInt(context:Context, idRes:Int):Int
    {
        val res = context.resources
        // Passes a null theme, so the color is read without theme attributes.
        val color = res.getColor(idRes, null)
        return color
    }


    fun getLightBitmap():Bitmap? = DialogHelper.lightBitmap
    fun getDarkBitmap():Bitmap? = DialogHelper.darkBitmap

    // The light bitmap is the icon of an expanded section, the dark one of a collapsed section.
    fun setup(resources:Resources) = initBitmaps(resources)
    fun expandedBitmap():Bitmap? = lightBitmap
    fun collapsedBitmap():Bitmap? = darkBitmap

    // Drops the cached bitmaps; the next initBitmaps decodes them again.
    fun releaseCache()
    {
        lightBitmap = null
        darkBitmap = null
    }

    // Scales the paint's current size linearly so the text would span targetWidth. For example,
    // text measuring 200px at size 40 with a target of 100 gives 20. Empty text measures 0, so the
    // float division yields infinity.
    fun measureTextSize(paint:TextPaint, targetWidth:Int, text:String):Float
    {
        val textSize = paint.measureText(text)
        val scaledSize = (targetWidth / textSize) * paint.textSize
        return scaledSize
    }

    // Starts from the child's drawing rect in its own coordinates, scroll included, and maps it
    // into the parent's space. The child must be a descendant of parent or the offset call throws.
    fun getRectRelativeTo(child:View, parent:ViewGroup):Rect
    {
        val rect = Rect()
        child.getDrawingRect(rect)
        parent.offsetDescendantRectToMyCoords(child, rect)
        return rect
    }


    // Sets the fitted size clamped to minSize and maxSize, both given in sp. The minimum is
    // checked first, and a negative bound turns that side off. For example, at scaledDensity 2
    // with bounds 12 and 24 (24px to 48px), a fitted 30px stays 30 and a fitted 60px becomes 48.
    fun fitTextSize(paint:TextPaint, targetWidth:Int, text:String, minSize: Int, maxSize: Int)
    {
        val size = measureTextSize(paint, targetWidth, text)
        val minSizePx = spToPx(minSize).toFloat()
        val maxSizePx = spToPx(maxSize).toFloat()

        if(minSizePx >= 0 && size < minSizePx) {
            paint.textSize = minSizePx
        }
        else if(maxSizePx >= 0 && size > maxSizePx)
        {
            paint.textSize = maxSizePx
        }
        else {
            paint.textSize = size
        }
    }

    fun restartApplication(activity:Activity)
    {
        activity.startActivity(createRestartIntent(activity))
    }

    // Moves all four sides inward in place. A negative inset makes the rect larger.
    fun insetRect(rect:Rect, inset:Int)
    {
        rect.left += inset
        rect.right -= inset

        rect.top += inset
        rect.bottom -= inset
    }

    // Decodes a bitmap only while its slot is null, so repeated calls reuse the cache until
    // releaseCache runs.
    fun initBitmaps(resources:Resources)
    {
        if(lightBitmap == null) {
            lightBitmap = BitmapSampler.decodeSampledResource(
                resources,
                R.drawable.light_bitmap,
                defaultPaddingPx, defaultPaddingPx
            )
        }

        if(darkBitmap == null) {
            darkBitmap = BitmapSampler.decodeSampledResource(
                resources,
                R.drawable.dark_bitmap,
                defaultPaddingPx, defaultPaddingPx
            )
        }


    }

    // Scrolls only when the child is partly outside the viewport. If its bottom lies below the
    // visible area, the child's bottom lines up with the viewport bottom plus the margin. If its
    // top lies above, the view scrolls to the top minus the margin. For example, with a height of
    // 500, scrollY 0 and a child bottom of 700, it scrolls to 200 plus the margin.
    fun scrollToChild(childView:View, scrollView: ScrollView, verticalMargin:Int)
    {
        val container = getRectRelativeTo(childView, scrollView)
        val viewHeight = scrollView.height

        val viewBottomPx = scrollView.scrollY + viewHeight

            if(viewBottomPx < container.bottom)
            {
                var difference = (container.bottom - viewHeight)

                // A child bottom above the viewport height would give a negative target, so 0 plus
                // the margin is used instead.
                if (difference < 0) difference = 0

                scrollView.smoothScrollTo(0, difference + verticalMargin)

            } else if (scrollView.scrollY > container.top)
            {
                scrollView.smoothScrollTo(0, container.top - verticalMargin)
            }
    }


    // Ignores the return value of resolveAttribute, so an attribute that doesn't resolve gives
    // TypedValue's default data of 0. A color attribute gives its ARGB value.
    fun resolveAttributeData(context:Context, attribute:Int): Int {
        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(attribute, typedValue, true)
        return typedValue.data
    }

    /**
     * The id may name a theme attribute, which is resolved against the context's theme, or a color
     * resource, which is read directly.
     */
    fun resolveColor(context:Context, id:Int): Int {
        // getResourceTypeName throws for an id that names no resource.
        return if (context.resources.getResourceTypeName(id) == "attr") resolveAttributeData(context, id)
        else getColorInt(context, id)
    }

    fun showTextInputFromRes(context: Context, titleResId: Int, messageResId: Int, initialText: String?, textMode: DialogInputType = DialogInputType.Text, lines:Int = 1, listener:(String?) -> Unit)
    {
        // An id of 0 gives an empty string instead of a resource lookup.
        val title = if(titleResId != 0) context.getString(titleResId) else ""
        val messsage = if(messageResId != 0) context.getString(messageResId) else ""

        showTextInput(context, title, messsage, initialText, textMode, lines, listener)
    }

    fun showInputDialog(context: Context, title: String?, message: String?, initialText: String?, inputType: DialogInputType, lines:Int, callback:(String?) -> Unit)
    {
        showTextInput(context, title, message, initialText, inputType, lines, callback)
    }

    // The listener gets one call each time the user closes the dialog: the text from OK, or null
    // from Cancel or a cancel.
    fun showTextInput(context: Context, title: String?, message: String?, initialText: String?, textMode: DialogInputType, lines:Int, listener:(String?) -> Unit)
    {
        val text = EditText(context)

        val initial = initialText ?: ""


        text.setText(initial)

        text.setLines(lines)

        when(textMode)
        {
            DialogInputType.Text -> {}
            DialogInputType.Password -> text.transformationMethod = PasswordTransformationMethod.getInstance()
            // Email replaces the whole input type. Password keeps the default type and only masks
            // the characters.
            DialogInputType.Email -> text.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        val frame = FrameLayout(context)

        frame.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val frameParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val padding = dpToPx(20)

        // Relative and absolute side margins are both set, so the field is inset 20dp on each
        // side.
        frameParams.setMarginStart(padding)
        frameParams.setMarginEnd(padding)
        frameParams.leftMargin = padding
        frameParams.rightMargin = padding

        text.layoutParams = frameParams

        text.requestLayout()
        frame.requestLayout()

        frame.addView(text)

        // With no setCancelable call the dialog stays cancelable, so a back press reaches
        // onTextDismiss.
        val dialog = AlertDialog.Builder(context, StyledDialogFragment.theme)
            .setTitle(title)
            .setMessage(message)
            .setView(frame)
            .setPositiveButton(android.R.string.ok) {dialog, which -> onTextConfirm(context, listener, text, dialog, which)}
            .setNeutralButton(android.R.string.cancel) {dialog, which -> onTextCancel(context, listener, dialog, which)}
            .setOnCancelListener() {dialog -> onTextDismiss(text, listener, dialog) }
            .create()

        dialog.show()
    }
}
