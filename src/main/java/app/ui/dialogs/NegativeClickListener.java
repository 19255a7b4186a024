package app.ui.dialogs;

/**
 * Told of a click on a dialog's negative button; sender is the dialog.
 */
public interface NegativeClickListener {
    void onNegativeClick(Object sender);
}
