/*
 * Persists whether each section of the working-details view is expanded, as one boolean per
 * section in the preferences from getSharedPreferences. Each key is the getTag value, an
 * underscore and a section name. If getTag returns "day", the normal section uses the key
 * "day_NORMAL", so instances with different tags keep separate states. Every getter falls back to
 * true, so a section with no stored value counts as expanded. Every setter writes its single key
 * and applies it.
 */
package solrilix.bsg.workinghours4b.gui.views.interval.details;

import android.content.Context;
import android.content.SharedPreferences;

import solrilix.bsg.c.d.a.a_2;

public class WorkingDetailsExpansionPreference extends a_2
{
	/**
	 * Section suffixes appended to the tag; renaming one leaves states already stored under the
	 * old key unread.
	 */
	private static final String TAG_NORMAL = "NORMAL";
	private static final String TAG_OVERTIME = "OVERTIME";
	private static final String TAG_EXTRA = "EXTRA";
	private static final String TAG_PAUSE = "PAUSE";
	private static final String TAG_PAUSE_PAID = "PAUSE_PAID";
	private static final String TAG_EARLY_ENTRY = "EARLY_ENTRY";
	private static final String TAG_TOTAL = "TOTAL";


	public WorkingDetailsExpansionPreference(String tag, Context context)
	{
		super(tag, context);
	}

	@Override
	public String getSecondaryTag()
	{
		// The same fixed value for every instance, so in the keys built below only getTag tells
		// instances apart.
		return "WORKING_DETAILS_EXPANSION_STATE";
	}

	public boolean isNormalExpanded()
	{
		// Returns true when the key has never been written, so every section starts expanded until
		// the user collapses it.
		return getSharedPreferences().getBoolean(getTag() + "_" + TAG_NORMAL, true);
	}

	public void setNormalExpansion(boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(getTag() + "_" + TAG_NORMAL, value);
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a getter called right after sees the new value.
		editor.apply();
	}

	public boolean isExtraExpanded()
	{
		return getSharedPreferences().getBoolean(getTag() + "_" + TAG_EXTRA, true);
	}

	public void setExtraExpansion(boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(getTag() + "_" + TAG_EXTRA, value);
		editor.apply();
	}

	public boolean isEarlyEntryExpanded()
	{
		return getSharedPreferences().getBoolean(getTag() + "_" + TAG_EARLY_ENTRY, true);
	}

	public void setEarlyEntryExpansion(boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(getTag() + "_" + TAG_EARLY_ENTRY, value);
		editor.apply();
	}

	public boolean isOvertimeExpanded()
	{
		return getSharedPreferences().getBoolean(getTag() + "_" + TAG_OVERTIME, true);
	}

	public void setOvertimeExpansion(boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(getTag() + "_" + TAG_OVERTIME, value);
		editor.apply();
	}

	public boolean isPauseExpanded()
	{
		return getSharedPreferences().getBoolean(getTag() + "_" + TAG_PAUSE, true);
	}

	public void setPauseExpansion(boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(getTag() + "_" + TAG_PAUSE, value);
		editor.apply();
	}

	public boolean isPausePaidExpanded()
	{
		return getSharedPreferences().getBoolean(getTag() + "_" + TAG_PAUSE_PAID, true);
	}

	public void setPausePaidExpansion(boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(getTag() + "_" + TAG_PAUSE_PAID, value);
		editor.apply();
	}

	public boolean isTotalExpanded()
	{
		return getSharedPreferences().getBoolean(getTag() + "_" + TAG_TOTAL, true);
	}

	public void setTotalExpansion(boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(getTag() + "_" + TAG_TOTAL, value);
		editor.apply();
	}
}
