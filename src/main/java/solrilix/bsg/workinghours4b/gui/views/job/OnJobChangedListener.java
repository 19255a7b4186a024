/*
 * Callback that receives the selected jobs after the job selection changes.
 */
package solrilix.bsg.workinghours4b.gui.views.job;

import jobs.Job;

import java.util.Collection;

public interface OnJobChangedListener
{
	void onJobSelectionChanged(Collection<Job> jobs);
}
