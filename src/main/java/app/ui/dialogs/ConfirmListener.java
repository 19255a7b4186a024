package app.ui.dialogs;

/**
 * Told of a confirmation (a dialog's positive button, a browser's confirm); sender is the dialog or view.
 */
public interface ConfirmListener {
    void onConfirm(Object sender);
}
