package app.ui.dialogs;

/**
 * Told once a DebouncedDialog is dismissed, with the button (or system back) that dismissed it.
 */
public interface DialogFinishListener {
    void onDialogFinish(DebouncedDialog.ButtonType buttonType);
}
