package app.selection2;

/**
 * Told the item whose selection a SelectableAdapter has just toggled.
 */
public interface OnSelectionListener {
    void onSelectionChanged(Object item);
}
