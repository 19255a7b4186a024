/*
 * Accepts the text only when it is non-blank after trimming, and changes nothing about the field
 * on setup.
 */
package solrilix.bsg.essenceguikit.fragments.dialogs.StringPicker;

import android.widget.EditText;

public class NonEmptyTextCommunicator implements EditTextCommunicator
{
    @Override
    public boolean validate(EditText editText)
    {
        // A missing field counts as invalid rather than throwing.
        if(editText == null)
            return false;

        // Spaces alone fail, while " x " passes.
        return !editText.getText().toString().trim().isEmpty();
    }

    @Override
    public void setup(EditText editText)
    {
        // do nothing
    }
}
