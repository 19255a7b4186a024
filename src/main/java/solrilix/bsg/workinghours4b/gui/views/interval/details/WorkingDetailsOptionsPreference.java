/*
 * Stores a WorkingIntervalDetailsOptions object in shared preferences as nine booleans and
 * rebuilds it on demand. Keys are the getTag value, an underscore and a flag name. putOptions
 * records presence through setInserted, and getOptions checks isInserted, returning null while it
 * is false. getSafeOptions turns that null into the default options, so callers that cannot handle
 * null should use it.
 */
package solrilix.bsg.workinghours4b.gui.views.interval.details;

import android.content.Context;
import android.content.SharedPreferences;

import solrilix.bsg.c.d.a.a_2;

public class WorkingDetailsOptionsPreference extends a_2
{
	private static final String TAG_INCLUDE_NORMAL_INTERVAL = "INCLUDE_NORMAL_INTERVAL";
	private static final String TAG_INCLUDE_EARLY_ENTRY = "INCLUDE_EARLY_ENTRY";
	private static final String TAG_INCLUDE_PAUSE = "INCLUDE_PAUSE";
	private static final String TAG_INCLUDE_PAUSE_PAID = "INCLUDE_PAUSE_PAID";
	private static final String TAG_INCLUDE_PAUSE_UNPAID = "INCLUDE_PAUSE_UNPAID";
	private static final String TAG_INCLUDE_OVERTIME = "INCLUDE_OVERTIME";
	private static final String TAG_INCLUDE_BONUS = "INCLUDE_BONUS";
	private static final String TAG_INCLUDE_EXPENSE = "INCLUDE_EXPENSE";
	private static final String TAG_INCLUDE_TOTAL = "INCLUDE_TOTAL";


	public WorkingDetailsOptionsPreference(String tag, Context context)
	{
		super(tag, context);
	}

	@Override
	public String getSecondaryTag()
	{
		return "WorkingIntervalOptions";
	}

	public void putOptions(WorkingIntervalDetailsOptions options)
	{
		if(options == null)
		{
			// The stored flag keys are not removed; getOptions simply ignores them until a
			// non-null options object sets the marker again.
			setInserted(false);
		}
		else
		{
			setInserted(true);
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_EARLY_ENTRY, options.includeEarlyEntry());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_NORMAL_INTERVAL, options.includeNormalInterval());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_PAUSE, options.includePause());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_PAUSE_PAID, options.includePausePaid());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_PAUSE_UNPAID, options.includePauseUnpaid());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_OVERTIME, options.includeOvertime());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_BONUS, options.includeBonus());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_EXPENSE, options.includeExpense());
			editor.putBoolean(getTag() + "_" + TAG_INCLUDE_TOTAL, options.includeTotal());
			// One apply commits all nine flags as a single edit.
			editor.apply();
		}
	}

	public WorkingIntervalDetailsOptions getOptions()
	{
		WorkingIntervalDetailsOptions options;
		if(!isInserted())
		{
			options = null;
		}
		else
		{
			SharedPreferences sp = getSharedPreferences();
			// These defaults apply to any key missing after the marker is set, and they equal the
			// no-argument options constructor: early entry, bonus and expense off; normal
			// interval, pause, paid pause, unpaid pause, overtime and total on. Arguments follow
			// the nine-argument constructor order, which differs from the write order in
			// putOptions.
			options = new WorkingIntervalDetailsOptions(
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_EARLY_ENTRY, false),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_NORMAL_INTERVAL, true),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_PAUSE, true),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_PAUSE_PAID, true),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_PAUSE_UNPAID, true),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_OVERTIME, true),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_BONUS, false),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_EXPENSE, false),
					sp.getBoolean(getTag() + "_" + TAG_INCLUDE_TOTAL, true)
			);
		}
		return options;
	}

	public WorkingIntervalDetailsOptions getSafeOptions()
	{
		// Never returns null; with no stored options the result has the default flags.
		WorkingIntervalDetailsOptions options = getOptions();
		if(options == null)
		{
			options = new WorkingIntervalDetailsOptions();
		}
		return options;
	}
}
