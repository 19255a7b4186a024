/*
 * Shows a working-event picker dialog as soon as the activity is created, and closes the activity
 * when the dialog finishes. onCreate sets the layout and calls showWorkingEventPicker. That method
 * asks a helper built by createRegisterHelper for an existing event and uses a fresh event when
 * none comes back. It then registers a finishing callback and shows the picker. A positive result
 * is recorded in the static wasPositive flag before the activity finishes.
 */
package solrilix.bsg.workinghours4b.gui.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.e;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.fragments.a.b.b.a.b_2;
import solrilix.bsg.workinghours4b.gui.fragments.a.b.b.a.c;
import solrilix.bsg.workinghours4b.h.i;

@Deprecated
public class WorkingEventRegisterActivity extends e implements solrilix.bsg.c.a.a_2
{
	/**
	 * Static, so it is shared by every instance; this class only ever sets it to true, on a
	 * positive dialog result.
	 */
	public static boolean wasPositive = false;

	private b_2 picker;
	private solrilix.bsg.c.a.b listener;

	public WorkingEventRegisterActivity()
	{
		super();
		picker = new b_2();
		listener = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_working_period);

		showWorkingEventPicker();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		i.a(this);
	}

	private void showWorkingEventPicker()
	{
		solrilix.bsg.workinghours4b.d.e.b event = null;
		c helper = createRegisterHelper(this);

		try
		{
			event = helper.g();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			finish();
		}
		// A null result and a failed lookup both end up here, so the picker always receives a
		// non-null event.
		if(event == null)
		{
			event = new solrilix.bsg.workinghours4b.d.e.a_2();
		}

		// The callback is registered before the picker is shown, and it finishes the activity for
		// every result, not only a positive one.
		picker.a(new solrilix.bsg.essenceguikit.d.a.a.c.c()
		{
			@Override
			public void onDialogFinish(solrilix.bsg.essenceguikit.d.a.a.c.a_2.a_3 result)
			{
				if(solrilix.bsg.essenceguikit.d.a.a.c.a_2.a_3.POSITIVE == result)
				{
					wasPositive = true;
				}
				WorkingEventRegisterActivity.this.finish();
			}
		});
		try
		{
			picker.a(event, null, getSupportFragmentManager(), "Working event pick from register activity");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public solrilix.bsg.c.a.b a()
	{
		return listener;
	}

	public static c createRegisterHelper(Context context)
	{
		// Every helper built here gets the same fixed tag, whatever context is passed in.
		return new c("TAG_WORKING_EVENT_REGISTER_ACTIVITY", context);
	}
}
