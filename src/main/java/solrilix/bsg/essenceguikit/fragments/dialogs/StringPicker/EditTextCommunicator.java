package solrilix.bsg.essenceguikit.fragments.dialogs.StringPicker;

import app.guikit.EditTextSetup;
import app.guikit.EditTextValidator;

/**
 * Joins validation and setup of the picker's text field into one type.
 */
public interface EditTextCommunicator extends EditTextValidator, EditTextSetup {

}
