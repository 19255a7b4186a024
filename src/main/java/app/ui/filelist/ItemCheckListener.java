/*
 * Receives a row and its new check state each time FileItemView.setChecked runs.
 */
package app.ui.filelist;

public interface ItemCheckListener {
	public void onItemChecked(FileItemView itemView,boolean isChecked);
}
