/*
 * Shows a dialog of switches that choose which working-event items, absence kinds and work-bank
 * data a details spreadsheet includes. The switches start from one of three sources: options
 * passed to show, options stored under a preference tag, or newly built default option objects.
 * Which source is used depends on which show overload was called. Listeners keep each parent
 * switch (pause, extra) in step with its two child switches. The positive button stores the
 * getOptions result back under the tag, and does so only when the dialog was opened with
 * showForTag.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs;

import app.base.AuthActivity;

import app.ui.dialogs.DebouncedDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kyleduo.switchbutton.SwitchButton;

import app.preferences2.AppPreferences;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.activities.MainActivity;
import solrilix.bsg.workinghours4b.gui.views.details.AbsenceDetailsOptions;
import solrilix.bsg.workinghours4b.gui.views.details.DetailsSpreadSheetOptions;
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences;
import solrilix.bsg.workinghours4b.gui.views.details.WorkBankDetailsOptions;
import solrilix.bsg.workinghours4b.gui.views.details.WorkingEventDetailsOptions;

import app.localcache.LocalCache;

public class DetailsSpreadSheetDetailsOptionsPicker extends DebouncedDialog
{
	/**
	 * The switches hold the user's choice until getOptions reads them; they stay null until
	 * findComponents runs inside onCreateDialog.
	 */
	private SwitchButton checkbox_pause_ddwiop, checkbox_extra_ddwiop, checkbox_earlyEntry_ddwiop, checkbox_overtime_ddwiop,
			checkbox_bonus_ddwiop, checkbox_expense_ddwiop, checkbox_travel,  checkbox_total_ddwiop, checkbox_holidays,
			checkbox_paid_holidays, checkbox_paid_sickLeaves, checkbox_sickLeave, checkbox_absences, checkbox_workBank,
			checkbox_paidUnpaid, checkbox_pausePaid_ddwiop, checkbox_pauseUnpaid_ddwiop;
	private TextView lbl_workBank, lbl_paidUnpaid;
	
	public static final String TAG_DEFAULT_OPTIONS = "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS";
	
	/**
	 * After any show overload, at most one of these two fields is non-null, because each overload
	 * clears the other; getOptionsToInsert reads them.
	 */
	private String preferenceTag = null;
	private DetailsSpreadSheetOptions presetOptions = null;
	
	public DetailsSpreadSheetDetailsOptionsPicker()
	{
	}
	
	/**
	 * Clears both sources, so a reused instance does not keep a tag or preset from an earlier show
	 * and starts from the default option objects.
	 */
	@Override
	public void show(FragmentManager manager, String tag)
	{
		preferenceTag = null;
		presetOptions = null;
        super.show(manager, tag);
	}
	
	/**
	 * Preset options only seed the switches; preferenceTag is null here, so the positive button
	 * writes nothing to preferences.
	 */
	public void show(DetailsSpreadSheetOptions options, FragmentManager manager, String tag)
	{
		preferenceTag = null;
		presetOptions = options;
		super.show(manager, tag);
	}
	
	@Override
	public int show(FragmentTransaction transaction, String tag)
	{
		preferenceTag = null;
		presetOptions = null;
		return super.show(transaction, tag);
	}
	/**
	 * The ids must exist in dialog_details_options_picker, or the later set calls in
	 * setupComponents fail on a null switch.
	 */
	private void findComponents(View view)
	{
	    checkbox_pause_ddwiop = view.findViewById(R.id.checkbox_pause_ddwiop);
	    checkbox_pausePaid_ddwiop = view.findViewById(R.id.checkbox_pausePaid_ddwiop);
	    checkbox_pauseUnpaid_ddwiop = view.findViewById(R.id.checkbox_pauseUnpaid_ddwiop);
		checkbox_extra_ddwiop = view.findViewById(R.id.checkbox_extra_ddwiop);
		checkbox_earlyEntry_ddwiop = view.findViewById(R.id.checkbox_earlyEntry_ddwiop);
		checkbox_overtime_ddwiop = view.findViewById(R.id.checkbox_overtime_ddwiop);
		checkbox_bonus_ddwiop = view.findViewById(R.id.checkbox_bonus_ddwiop);
		checkbox_expense_ddwiop = view.findViewById(R.id.checkbox_expense_ddwiop);
		checkbox_travel = view.findViewById(R.id.checkbox_travel);
		checkbox_total_ddwiop = view.findViewById(R.id.checkbox_total_ddwiop);
		
		checkbox_holidays = view.findViewById(R.id.checkbox_holidays);
		checkbox_paid_holidays = view.findViewById(R.id.checkbox_paid_holidays);
		checkbox_sickLeave = view.findViewById(R.id.checkbox_sickLeaves);
		checkbox_paid_sickLeaves = view.findViewById(R.id.checkbox_paid_sickLeaves);
		lbl_workBank = view.findViewById(R.id.lbl_workBank);
		checkbox_absences = view.findViewById(R.id.checkbox_absences);
		
		lbl_paidUnpaid = view.findViewById(R.id.lbl_paid_unpaid);
		checkbox_paidUnpaid = view.findViewById(R.id.checkbox_paidUnpaid);
		
		checkbox_workBank = view.findViewById(R.id.checkbox_workBank);
	}

    /**
     * Precedence is preset, then the stored options for preferenceTag, then fresh default objects;
     * the show overloads never leave both sources set.
     */
    private DetailsSpreadSheetOptions getOptionsToInsert()
    {
        DetailsSpreadSheetOptions defaultOptions;
        if(presetOptions != null)
        {
            defaultOptions = presetOptions;
        }
        else if(preferenceTag != null)
        {
            SpreadSheetDetailsOptionsPreferences pref = new SpreadSheetDetailsOptionsPreferences(preferenceTag, getSafeContext());
            defaultOptions = pref.getSafeOptions();
        }
        else
        {
            defaultOptions = new DetailsSpreadSheetOptions(new WorkingEventDetailsOptions(), new AbsenceDetailsOptions(), new WorkBankDetailsOptions());
        }
        return defaultOptions;
    }
	/**
	 * Child listeners are attached only after each child's initial value is set, so loading the
	 * initial state cannot run extraListener or pauseListener.
	 */
	private void setupComponents(View view)
	{
		findComponents(view);

		// setCheckedNoEvent changes the children without running pauseListener, which would
		// otherwise write the parent back while it is being changed.
		checkbox_pause_ddwiop.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            checkbox_pausePaid_ddwiop.setCheckedNoEvent(isChecked);
            checkbox_pauseUnpaid_ddwiop.setCheckedNoEvent(isChecked);
        });

        // Same parent-to-children rule as pause: turning extra on or off sets early entry and
        // overtime to the same state, without their events.
        checkbox_extra_ddwiop.setOnCheckedChangeListener((buttonView, isChecked) ->
                {
                     checkbox_earlyEntry_ddwiop.setCheckedNoEvent(isChecked);
                     checkbox_overtime_ddwiop.setCheckedNoEvent(isChecked);
                });

		DetailsSpreadSheetOptions defaultOptions = getOptionsToInsert();
		WorkingEventDetailsOptions workingEv = defaultOptions.getWorkingEvents();
		
		// The parent shows the OR of its children: with early entry off and overtime on, extra
		// stays on; turning both off turns extra off.
		CompoundButton.OnCheckedChangeListener extraListener = (buttonView, isChecked) ->
        {
			boolean all = checkbox_earlyEntry_ddwiop.isChecked() || checkbox_overtime_ddwiop.isChecked();
			checkbox_extra_ddwiop.setCheckedNoEvent(all);
		};

		// The parent starts as the OR of the two flags and each child as parent AND its own flag,
		// which gives back the flag itself. For example, early entry true and overtime false give
		// extra on, early entry on and overtime off.
		checkbox_extra_ddwiop.setCheckedImmediately(workingEv.getIncludeEarlyEntry() || workingEv.getIncludeOvertime());
		
		checkbox_earlyEntry_ddwiop.setCheckedImmediately(checkbox_extra_ddwiop.isChecked() && workingEv.getIncludeEarlyEntry());
		checkbox_earlyEntry_ddwiop.setOnCheckedChangeListener(extraListener);
		
		checkbox_overtime_ddwiop.setCheckedImmediately(checkbox_extra_ddwiop.isChecked() && workingEv.getIncludeOvertime());
		checkbox_overtime_ddwiop.setOnCheckedChangeListener(extraListener);
		
		checkbox_travel.setCheckedImmediately(workingEv.getIncludeTravel());
        // Mirrors extraListener for the paid and unpaid pause children.
        CompoundButton.OnCheckedChangeListener pauseListener = (buttonView, isChecked) -> {
            boolean all = checkbox_pausePaid_ddwiop.isChecked() || checkbox_pauseUnpaid_ddwiop.isChecked();
            checkbox_pause_ddwiop.setCheckedNoEvent(all);
        };

		checkbox_pause_ddwiop.setCheckedImmediately(workingEv.getIncludePausePaid() || workingEv.getIncludePauseUnpaid());

        checkbox_pausePaid_ddwiop.setCheckedImmediately(checkbox_pause_ddwiop.isChecked() && workingEv.getIncludePausePaid());
        checkbox_pausePaid_ddwiop.setOnCheckedChangeListener(pauseListener);

        checkbox_pauseUnpaid_ddwiop.setCheckedImmediately(checkbox_pause_ddwiop.isChecked() && workingEv.getIncludePauseUnpaid());
        checkbox_pauseUnpaid_ddwiop.setOnCheckedChangeListener(pauseListener);

		checkbox_bonus_ddwiop.setCheckedImmediately(workingEv.getIncludeBonus());
		
		checkbox_expense_ddwiop.setCheckedImmediately(workingEv.getIncludeExpense());
		checkbox_total_ddwiop.setCheckedImmediately(workingEv.getIncludeTotal());
		
		AbsenceDetailsOptions absenceDetailsOptions = defaultOptions.getAbsences();

		checkbox_holidays.setCheckedImmediately(absenceDetailsOptions.getIncludeHolidays());
		// Unchecking holidays clears paid holidays through setChecked, so the paid listener runs,
		// but it does nothing on false.
		checkbox_holidays.setOnCheckedChangeListener((v, chck) ->
		{
			if(!chck) checkbox_paid_holidays.setChecked(false);
		});
		checkbox_sickLeave.setCheckedImmediately(absenceDetailsOptions.getIncludeSickLeaves());
		checkbox_sickLeave.setOnCheckedChangeListener((v, chck) ->
		{
			if(!chck) checkbox_paid_sickLeaves.setChecked(false);
		});

		checkbox_paid_holidays.setCheckedImmediately(absenceDetailsOptions.getIncludePaidHolidays());
		// Checking a paid kind turns its parent on. Together with the parent listener above, this
		// means a paid kind is never left on while its parent is off after a user change. The
		// initial values are applied before these listeners are attached, so stored pairs are
		// shown as stored.
		checkbox_paid_holidays.setOnCheckedChangeListener((v, chck) ->
		{
			if(chck && !checkbox_holidays.isChecked())  checkbox_holidays.setChecked(true);
		});
		checkbox_paid_sickLeaves.setCheckedImmediately(absenceDetailsOptions.getIncludePaidSickLeaves());
		checkbox_paid_sickLeaves.setOnCheckedChangeListener((v, chck) ->
		{
			if(chck && !checkbox_sickLeave.isChecked()) checkbox_sickLeave.setChecked(true);
		});
		
		checkbox_absences.setCheckedImmediately(absenceDetailsOptions.getIncludeAbsences());
		
        // With no activity or cache found, the work-bank switch stays visible. A hidden switch
        // still keeps the checked value set below, and getOptions reads that value.
        AuthActivity activity = MainActivity.Companion.findAuthActivity(getContext());
		LocalCache localCache = activity != null ? activity.getLocalCache() : null;

		// Hide the work bank option when the work bank is not enabled
		if (localCache != null && !localCache.getTimeCache().getTime().isEnabled())
		{
			checkbox_workBank.setVisibility(View.GONE);
			lbl_workBank.setVisibility(View.GONE);
		}
		
		checkbox_workBank.setCheckedImmediately(defaultOptions.getWorkbank().getIncludeBank());
		
		// When the app-wide indicator preference is off, the switch is forced off and hidden, so
		// getOptions reports false for it.
		boolean paidUnpaidIndicatorActive = AppPreferences.INSTANCE.getPaidUnpaidIndicator().getValue(getSafeContext());
		checkbox_paidUnpaid.setCheckedImmediately(paidUnpaidIndicatorActive && workingEv.getIncludePaidUnpaidIndicator());
		lbl_paidUnpaid.setVisibility(paidUnpaidIndicatorActive? View.VISIBLE : View.GONE);
		checkbox_paidUnpaid.setVisibility(paidUnpaidIndicatorActive? View.VISIBLE : View.GONE);

		// The tag is read at click time. Plain and preset shows leave it null, and those clicks
		// only close the dialog.
		addOnPositiveClickListener(v -> {
			if(preferenceTag != null)
			{
				SpreadSheetDetailsOptionsPreferences pref = new SpreadSheetDetailsOptionsPreferences(preferenceTag, getSafeContext());
				pref.putOptions(getOptions());
			}
		});
	}
	
	/**
	 * Builds new option objects from the current switch states, so it is valid only after
	 * onCreateDialog has run. A child counts only while its parent is on: extra off with overtime
	 * still on gives overtime false. The second working-event argument is always true.
	 */
	public DetailsSpreadSheetOptions getOptions()
	{
	    boolean workingAreChecked = checkbox_extra_ddwiop.isChecked();
        boolean EE = workingAreChecked && checkbox_earlyEntry_ddwiop.isChecked();
        boolean OT = workingAreChecked && checkbox_overtime_ddwiop.isChecked();
        boolean pauseActive = checkbox_pause_ddwiop.isChecked();
        boolean PP = pauseActive && checkbox_pausePaid_ddwiop.isChecked();
        boolean PU = pauseActive && checkbox_pauseUnpaid_ddwiop.isChecked();
		boolean travel = checkbox_travel.isChecked();
		
		WorkingEventDetailsOptions workingEv = new WorkingEventDetailsOptions(
				EE, true, pauseActive, PP, PU, OT,
				checkbox_bonus_ddwiop.isChecked(), checkbox_expense_ddwiop.isChecked(), travel,
				checkbox_total_ddwiop.isChecked(), checkbox_paidUnpaid.isChecked());
		
		AbsenceDetailsOptions abs = new AbsenceDetailsOptions(checkbox_holidays.isChecked(),
				checkbox_paid_holidays.isChecked(), checkbox_sickLeave.isChecked(),
				checkbox_paid_sickLeaves.isChecked(), checkbox_absences.isChecked());
		
		WorkBankDetailsOptions workBank = new WorkBankDetailsOptions(checkbox_workBank.isChecked());
		return new DetailsSpreadSheetOptions(workingEv, abs, workBank);
	}
	
	/**
	 * setupComponents runs before create, so the switches are set up by the time the dialog is
	 * returned.
	 */
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Context context = getSafeContext();
		AlertDialog.Builder builder = getDefaultBuilder(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_details_options_picker, null);
		builder.setView(view);
		builder.setTitle(R.string.action_picklistcolumns);
		builder.setIcon(R.drawable.ic_settings_category_apparence);
		setupComponents(view);

        addFastButtons(builder, true, true, false);
		return builder.create();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, when getDialog already returns the dialog built in
        // onCreateDialog.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * A null tag falls back to TAG_DEFAULT_OPTIONS, the same key that DialogWorkDetails reads its
     * options from. tag2 is only the fragment tag.
     */
    public void showForTag(String tag, FragmentManager parentFragmentManager, String tag2)
    {
        presetOptions = null;
        preferenceTag = tag == null? TAG_DEFAULT_OPTIONS : tag;
        super.show(parentFragmentManager, tag2);
    }
}
