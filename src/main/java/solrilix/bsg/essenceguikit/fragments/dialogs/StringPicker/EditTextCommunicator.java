package solrilix.bsg.essenceguikit.fragments.dialogs.StringPicker;

import android.widget.EditText;

/**
 * Joins validation and setup of the picker's text field into one type.
 */
public interface EditTextCommunicator {

    /**
     * True when the text may be accepted.
     */
    boolean validate(EditText editText);

    void setup(EditText editText);
}
