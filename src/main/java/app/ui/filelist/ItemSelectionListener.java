/*
 * Receives the row and check state that FileListAdapter forwards from its rows.
 */
package app.ui.filelist;

public interface ItemSelectionListener {
    void onItemChecked(FileItemView itemView,boolean isChecked);
}
