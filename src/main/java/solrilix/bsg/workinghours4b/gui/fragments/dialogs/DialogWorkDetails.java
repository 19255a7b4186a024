/*
 * Shows a work summary in an EventsDetailsView inside a dialog. showDialog either builds a
 * CombinedWorkSummary by passing every event to acceptAll, or takes one already built. It stores
 * the summary and title in fields before showing the dialog. onCreateDialog inflates the layout
 * and hands that summary, plus options read from the picker's default preference key, to the view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment;
import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions;
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView;
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences;

import java.util.Collection;

import app.event.BusinessEvent;

import app.payroll.CombinedWorkSummary;

import app.payroll.report.EventVisitorsKt;

import app.localcache.TimeCache;

import app.preferences2.AppPreferences;

public class DialogWorkDetails extends StyledDialogFragment
{
	private EventsDetailsView detailsView_ddwi;
    private View rootView;

	public static final String TAG_DIALOG_WORK_DETAILS_TABLE = "TAG_DIALOG_WORK_DETAILS_TABLE";
	/**
	 * These fields are set only by showDialog on this instance, and setupComponents passes them to
	 * the view.
	 */
	private CombinedWorkSummary workDetails;
	private String presetTitle;

	/**
	 * paid goes to the summary's constructor, and acceptAll feeds each event into that fresh
	 * summary before it is shown.
	 */
	public void showDialog(Collection<? extends BusinessEvent> events, Boolean paid, String preTitle, FragmentManager fragmentManager)
	{
        CombinedWorkSummary temp = new CombinedWorkSummary(paid);
		EventVisitorsKt.acceptAll(temp, events);

		showDialog(temp, preTitle, fragmentManager);
	}

	public void showDialog(CombinedWorkSummary combinedWorkSummary, String preTitle, FragmentManager fragmentManager)
	{
        workDetails = combinedWorkSummary;
        presetTitle = preTitle;

		show(fragmentManager, TAG_DIALOG_WORK_DETAILS_TABLE);
	}

	private void findComponents(View view)
	{
		detailsView_ddwi = view.findViewById(R.id.eventsDetailsView);
	}

	private void setupComponents(View view)
	{
		findComponents(view);

		detailsView_ddwi.setDetails(workDetails);
		detailsView_ddwi.setFragmentManager(getParentFragmentManager());

		// The stored defaults are adjusted for display only. The indicator stays on only if both
		// the app preference and the stored flag are on, and the work-bank flag is replaced by
		// whether the time activity is enabled.
		SpreadSheetDetailsOptionsPreferences pref = new SpreadSheetDetailsOptionsPreferences(DetailsSpreadSheetDetailsOptionsPicker.TAG_DEFAULT_OPTIONS, getSafeContext());

		DetailsSpreadSheetOptions defaultOptions = pref.getSafeOptions();
		defaultOptions.getWorkingEvents().setIncludePaidUnpaidIndicator(AppPreferences.INSTANCE.getPaidUnpaidIndicator().getValue(getSafeContext()) && defaultOptions.getWorkingEvents().getIncludePaidUnpaidIndicator());

		defaultOptions.getWorkbank().setIncludeBank(TimeCache.Companion.isActivityEnabled(requireContext()));

		detailsView_ddwi.setOptions(defaultOptions);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = getDefaultBuilder(getSafeContext());

		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_work_details, null);
		builder.setView(rootView);
        builder.setIcon(R.drawable.ic_details_table);
        // Without a preset title the dialog has no title.
        if(presetTitle != null) builder.setTitle(presetTitle);

        setupComponents(rootView);

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

    @Override
    public void onResume()
    {
        super.onResume();

        // Posting defers the relayout until the view's message queue runs, after the dialog window
        // is attached on resume.
        rootView.post(() ->
        {
            rootView.requestLayout();
            rootView.invalidate();
        });
    }
}
