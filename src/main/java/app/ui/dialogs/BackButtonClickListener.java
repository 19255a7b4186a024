package app.ui.dialogs;

/**
 * Told when the system back key is pressed on a dialog; sender is the dialog.
 */
public interface BackButtonClickListener {
    void onBackButtonClick(Object sender);
}
