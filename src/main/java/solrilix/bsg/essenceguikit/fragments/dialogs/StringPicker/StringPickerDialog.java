/*
 * A validated dialog that holds one text field. The four-argument show stores a title and an
 * optional communicator before showing. onCreateDialog then inflates the layout, wires the field
 * and adds OK and Cancel buttons. Each text edit calls notifyDataStateChanged, so the base class
 * re-runs verify and enables or disables the positive button. Without a communicator, any text is
 * valid, and callers read the text back through getResult.
 */
package solrilix.bsg.essenceguikit.fragments.dialogs.StringPicker;

import solrilix.bsg.workinghours4b.R;

import app.ui.dialogs.ConfirmListener;

import solrilix.bsg.essenceguikit.fragments.dialogs.ValidatedDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class StringPickerDialog extends ValidatedDialog
{
    /**
     * Returned by verify when the communicator rejects the text; the base class treats any
     * non-zero code as invalid.
     */
    public static final int ERROR_NOT_VALID_EDIT_TEXT_DATA = -1;


    public interface OnStringPickListener {

    }

    private String presetTitle = null;

    private EditText txt_text_dsp;

    private EditTextCommunicator editTextCommunicator = null;

    private OnStringPickListener onStringPickListener;


    private ConfirmListener onPositiveClickListener = this::onPositiveClick;



    public StringPickerDialog() {

    }

    /**
     * The fields are set before super.show because onCreateDialog, which reads them, runs after
     * the fragment transaction is committed.
     */
    public void show(String title, EditTextCommunicator textCommunicator, OnStringPickListener onStringPickListener,
                                FragmentManager fragmentManager, String tag) {

        this.presetTitle = title;
        this.editTextCommunicator = textCommunicator;
        super.show(fragmentManager, tag);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }


    /**
     * findViews must run first, because the communicator setup and the watcher both need the
     * field.
     */
    private void setupComponents(View v) {

        findViews(v);
        if(editTextCommunicator != null)
            editTextCommunicator.setup(txt_text_dsp);

        // The watcher can fire before the dialog exists; the base class only touches buttons once
        // getDialog is non-null.
        txt_text_dsp.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                notifyDataStateChanged();
            }
        });

        // The registered callback is the empty onPositiveClick, so pressing OK triggers no further
        // handling here.
        addOnPositiveClickListener(onPositiveClickListener);
    }

    private void onPositiveClick(Object object)
    {

    }


    private void findViews(View v) {

        txt_text_dsp     = v.findViewById(R.id.txt_text_dsp);
    }


    /**
     * Returns the raw text without trimming, so " a " keeps its spaces even though the non-empty
     * check trims.
     */
    public String getResult() {

        return txt_text_dsp.getText().toString();
    }

    public boolean isValid() {
        // With no communicator, validation always passes and the positive button stays enabled.
        if(editTextCommunicator != null)
            return editTextCommunicator.validate(txt_text_dsp);
        else
            return true;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // onCreateDialog builds the view, title and buttons in one pass using the title stored by
        // show.
        AlertDialog.Builder builder = getDefaultBuilder(getSafeContext());

        View v = View.inflate(getContext(), R.layout.dialog_string_picker, null);

        setupComponents(v);

        builder.setView(v);
        addFastButtons(builder,
                getString(android.R.string.ok),
                getString(android.R.string.cancel), null);


        builder.setTitle(presetTitle);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-verifies once the dialog and its buttons exist, so OK starts disabled when the
        // initial text is invalid.
        notifyDataStateChanged();
    }



    @Override
    protected int verify()
    {
        // Maps the boolean check to the base class's error-code contract.
        return (isValid() ? NO_ERROR : ERROR_NOT_VALID_EDIT_TEXT_DATA);
    }
}
