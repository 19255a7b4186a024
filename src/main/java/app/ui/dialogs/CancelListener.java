package app.ui.dialogs;

/**
 * Told of a cancel (a dialog's neutral button, a browser's cancel); sender is the dialog or view.
 */
public interface CancelListener {
    void onCancel(Object sender);
}
