/*
 * Holds which parts of a working interval's details are included. Six flags go to the superclass
 * d, in the order early entry, normal interval, pause, overtime, bonus, expense; this differs from
 * the constructors' own parameter order. Paid pause, unpaid pause and total are kept here, each
 * with a plain getter and setter.
 */
package solrilix.bsg.workinghours4b.gui.views.interval.details;

import solrilix.bsg.workinghours4b.gui.fragments.a.b.b.a.d;

public class WorkingIntervalDetailsOptions extends d
{
	private boolean includePausePaid;
	private boolean includePauseUnpaid;
	private boolean includeTotal;

	public WorkingIntervalDetailsOptions(boolean includeEarlyEntry, boolean includeNormalInterval, boolean includePause,
	                                     boolean includePausePaid, boolean includePauseUnpaid, boolean includeOvertime, boolean includeBonus, boolean includeExpense)
	{
		super(includeEarlyEntry, includeNormalInterval, includePause, includeOvertime, includeBonus, includeExpense);
		this.includePausePaid = includePausePaid;
		this.includePauseUnpaid = includePauseUnpaid;
		// The eight-argument form always includes the total; use the nine-argument constructor to
		// exclude it.
		this.includeTotal = true;
	}

	public WorkingIntervalDetailsOptions(boolean includeEarlyEntry, boolean includeNormalInterval, boolean includePause,
	                                     boolean includePausePaid, boolean includePauseUnpaid, boolean includeOvertime, boolean includeBonus, boolean includeExpense,
	                                     boolean includeTotal)
	{
		super(includeEarlyEntry, includeNormalInterval, includePause, includeOvertime, includeBonus, includeExpense);
		this.includePausePaid = includePausePaid;
		this.includePauseUnpaid = includePauseUnpaid;
		this.includeTotal = includeTotal;
	}

	public WorkingIntervalDetailsOptions()
	{
		// Defaults: early entry, bonus and expense excluded; normal interval, pause, paid pause,
		// unpaid pause and overtime included; total included through the eight-argument
		// constructor.
		this(false, true, true, true, true, true, false, false);
	}

	public boolean includePausePaid()
	{
		return includePausePaid;
	}

	public void setIncludePausePaid(boolean includePausePaid)
	{
		this.includePausePaid = includePausePaid;
	}

	public boolean includePauseUnpaid()
	{
		return includePauseUnpaid;
	}

	public void setIncludePauseUnpaid(boolean includePauseUnpaid)
	{
		this.includePauseUnpaid = includePauseUnpaid;
	}

	public boolean includeTotal()
	{
		return includeTotal;
	}

	public void setIncludeTotal(boolean includeTotal)
	{
		this.includeTotal = includeTotal;
	}
}
