package solrilix.bsg.essenceguikit.fragments.dialogs;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.dialogs.DebouncedDialog;

/**
 * Abstract class ValidatedDialog represents a dialog whose base button
 * enabling state may depend from some data specific of the subclass.
 * <p>
 * An example of such dialog is a dialog with a buttonPositive, that is enabled
 * if an {@link android.widget.EditText EditText} input is valid, disabled if not.
 * <p>
 * For this purpose, this class provides an {@link ValidatedDialog#notifyDataStateChanged() notifyDataStateChanged} method, that should be called from
 * within the implementation;
 * the body of {@link ValidatedDialog#notifyDataStateChanged() notifyDataStateChanged} method verifies
 * the data through {@link #verify() verify} and calls {@link #doIfNotValidData(int) doIfNotValidData}
 * or {@link #doIfValidData() doIfValidData}, depending on the result.
 */
public abstract class ValidatedDialog extends DebouncedDialog {
    /**
     * Only this value counts as valid; any other verify() result is passed to doIfNotValidData.
     */
    public static final int NO_ERROR = 0;

    /**
     * This boolean indicates if the positiveButton of the dialog should be disabled by
     * a failed verification.
     * <p>
     * <b>false</b>: auto-disable not performed<br>
     * <b>true</b>: auto-disable performed
     */
    protected boolean automaticDisablePositiveBtnOnNoValidData = true;


    /**
     * This method should return the result of verifying that the dialog data is correct
     * for the dialog class that extends ValidatedDialog.
     *
     * @return {@link #NO_ERROR} if the data is valid, otherwise an error code interpretable
     * by <code>doIfNotValidData</code>.
     */
    abstract protected int verify();


    /**
     * This method is called when the data of the dialog are valid
     * (after a successful {@link #verify() verify} result)
     */

    protected void doIfValidData() {
    }

    /**
     * This method is called when the data of the dialog are not valid
     * (after a failed {@link #verify() verify} result)
     */

    protected void doIfNotValidData(int errorCode) {
    }

    /**
     * This method should be called when some data about the Dialog changes.
     * <p>
     * {@link #verify() verify} is performed; its result decides whether
     * {@link #doIfValidData() doIfValidData} or {@link #doIfNotValidData(int) doIfNotValidData}
     * is called, and, if the dialog is shown, whether the positive button is enabled.
     */
    public void notifyDataStateChanged() {
        // verify() runs again on every call, because no earlier result is kept.
        int verifyResult = verify();

        // The callbacks run even when no dialog exists yet, and they run before the button state
        // changes.
        if (verifyResult != NO_ERROR)
            doIfNotValidData(verifyResult);
        else
            doIfValidData();

        // Without a dialog only the callbacks run. When the flag is false, the button is left as
        // it is.
        if (automaticDisablePositiveBtnOnNoValidData && getDialog() != null)
            setEnabledButton(AlertDialog.BUTTON_POSITIVE, (verifyResult == NO_ERROR));

    }

    /**
     * Sets the enabling of a base button that must be an element of the {@link AlertDialog
     * AlertDialog} base class.
     *
     * @param whichButton Identifier of the button; can be {@link AlertDialog#BUTTON_NEGATIVE
     *                    AlertDialog.BUTTON_NEGATIVE},
     *                    {@link AlertDialog#BUTTON_NEUTRAL AlertDialog.BUTTON_NEUTRAL},
     *                    {@link AlertDialog#BUTTON_POSITIVE AlertDialog.BUTTON_POSITIVE}.
     * @param enabled     boolean input containing the new enabling value.
     */
    public void setEnabledButton(int whichButton, boolean enabled) {
        // getDialog() must be a non-null AlertDialog or the cast fails. A button not yet created
        // is null, and then it is skipped.
        View button = ((AlertDialog) getDialog()).getButton(whichButton);

        if (button != null)
            button.setEnabled(enabled);
    }

    /**
     * Returns the enabling state of a base button that must be an element of the {@link
     * AlertDialog
     * AlertDialog} base class.
     *
     * @param whichButton Identifier of the button; can be {@link AlertDialog#BUTTON_NEGATIVE
     *                    AlertDialog.BUTTON_NEGATIVE},
     *                    {@link AlertDialog#BUTTON_NEUTRAL AlertDialog.BUTTON_NEUTRAL},
     *                    {@link AlertDialog#BUTTON_POSITIVE AlertDialog.BUTTON_POSITIVE}.
     * @return boolean containing true if the button is enabled, false otherwise
     */
    public boolean isEnabledButton(int whichButton) {
        // A missing button reports false instead of throwing. The dialog must still be a non-null
        // AlertDialog.
        View button = ((AlertDialog) getDialog()).getButton(whichButton);
        if (button == null)
            return false;
        return button.isEnabled();
    }
}
