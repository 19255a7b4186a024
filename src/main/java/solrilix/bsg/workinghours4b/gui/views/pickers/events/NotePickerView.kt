/*
 * Provides a note text field with a clear button and a keyboard-dismiss button. A text watcher
 * shows the clear button only while the field holds text, and it removes any error shown whenever
 * the text changes. The clear button asks for confirmation before wiping a note that has visible
 * content.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import solrilix.bsg.workinghours4b.R
import app.ui.util.DialogHelper
import app.util2.PendingIntentFlags

class NotePickerView : LinearLayout {
    private lateinit var imgView_clearNote_vnp: View
    private lateinit var txt_note_value_vnp: EditText
    private lateinit var imgView_dismissKeyboard: View

    /**
     * When this is true, any edit to the text removes the error shown on the field.
     */
    var isAutoClearError = true

    private fun findComponents() {
        imgView_clearNote_vnp = findViewById(R.id.imgView_clearNote_vnp)
        txt_note_value_vnp = findViewById(R.id.txt_note_value_vnp)
        imgView_dismissKeyboard = findViewById(R.id.imgView_dismissKeyboard_vnp)
    }

    fun clearNote() {
        txt_note_value_vnp.setText("")
    }

    /**
     * The getter returns the text trimmed of whitespace and control characters and never returns
     * null; setting null empties the field.
     */
    var note: String?
        get() = txt_note_value_vnp.text.toString().trim { it <= ' ' }
        set(value) {
            txt_note_value_vnp.setText(value ?: "")
        }


    fun setError(error: String?) {
        txt_note_value_vnp.error = error
    }

    private fun setupComponents() {
        // In the layout-editor preview, nothing is inflated or wired.
        if (isInEditMode)
            return

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.component_note_picker, this, true)

        findComponents()

        imgView_clearNote_vnp.setOnClickListener {
            // Tapping the clear button does nothing when the field is already empty.
            if (txt_note_value_vnp.length() > 0) {
                val context = context
                // A note made only of blank characters is cleared without asking
                if (note!!.isEmpty()) {
                    clearNote()
                    return@setOnClickListener
                }
                DialogHelper.showConfirmDialog(context,
                    null,
                    context.getString(R.string.clearNote_confirmOperation),
                    { clearNote() },
                    null)
            }
        }

        txt_note_value_vnp.addTextChangedListener(object:TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (isAutoClearError) {
                    txt_note_value_vnp.error = null
                }
                // Visibility here depends on the raw text, so a field holding only blanks still
                // shows the clear button.
                imgView_clearNote_vnp.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(
                s: CharSequence,
                p1: Int,
                p2: Int,
                p3: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence,
                p1: Int,
                p2: Int,
                p3: Int
            ) {}
        })

        // Hides the soft keyboard for the note field through PendingIntentFlags.hideKeyboard.
        imgView_dismissKeyboard.setOnClickListener {
            PendingIntentFlags.hideKeyboard(context, txt_note_value_vnp)
        }
    }

    /**
     * Every constructor inflates and wires the layout.
     */
    constructor(context: Context) : super(context) {
        setupComponents()
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setupComponents()
    }
    constructor(context: Context, attributeSet: AttributeSet?, styleAttr: Int)
            : super(context, attributeSet, styleAttr) {
        setupComponents()
    }
    constructor(context: Context, attributeSet: AttributeSet?, styleAttr: Int, styleRes: Int)
            : super(context, attributeSet, styleAttr, styleRes) {
        setupComponents()
    }
}
