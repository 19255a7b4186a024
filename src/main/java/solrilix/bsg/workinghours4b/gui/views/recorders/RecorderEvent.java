/*
 * Holds one recorder step: the index of the state entered, the time it was recorded, and whether
 * that step finished the recording. All three fields are set only in the constructor and exposed
 * through getters.
 */
package solrilix.bsg.workinghours4b.gui.views.recorders;

import org.joda.time.DateTime;

public class RecorderEvent
{
	private int newStateIndex;
	private DateTime dateTimeRecorded;
	private boolean finished;

	public RecorderEvent(int newStateIndex, DateTime dateTimeRecorded, boolean finished)
	{
		this.newStateIndex = newStateIndex;
		this.dateTimeRecorded = dateTimeRecorded;
		this.finished = finished;
	}

	public DateTime getDateTimeRecorded()
	{
		return dateTimeRecorded;
	}

	public int getNewStateIndex()
	{
		return newStateIndex;
	}

	public boolean isFinished()
	{
		return finished;
	}
}
