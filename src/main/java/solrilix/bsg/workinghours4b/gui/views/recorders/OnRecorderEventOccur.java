package solrilix.bsg.workinghours4b.gui.views.recorders;

/**
 * Callback invoked with a RecorderEvent describing a recorder state change.
 */
public interface OnRecorderEventOccur
{
	void onRecorderEventOccur(RecorderEvent recorderEvent);
}
