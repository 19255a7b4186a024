/*
 * Callback that receives the DeleteJobDialog.DeleteJobModality chosen for deleting a job.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs;

public interface OnDeleteModalityChosenListener
{
	public void onDeleteModalityChosen(DeleteJobDialog.DeleteJobModality modality);
}
