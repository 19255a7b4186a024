/*
 * Asks the user how to delete a job, either leaving its data untouched or transferring it to
 * another job, and reports the choice to a listener. show(job, ...) stores the job and the
 * listener before the fragment builds its dialogs in onCreateDialog. The main dialog records the
 * checked choice in selectedModality. onResume takes over its OK button so that choosing transfer
 * opens a second list of the other jobs instead of closing. Picking a job there asks for
 * confirmation, and only a positive answer dismisses everything and reports TRANSFER, with the job
 * available from getSelectedTransferJob.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs;

import alerts.AlertDialogBuilder;

import app.ui.dialogs.DebouncedDialog;

import adapter.JobsAdapter;

import jobs.Job;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import solrilix.bsg.workinghours4b.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeleteJobDialog extends BaseDialogFragment
{
    private AlertDialogBuilder yesCancelConfirmDialog;
    private AlertDialog dialogMain;
    private AlertDialog dialogChooseTransferDestination;
    private JobsAdapter jobsAdapter;
    private OnDeleteModalityChosenListener onDeleteModalityChosenListener = null;

    private int selectedModality;
    private Job selectedTransferJob;
    /**
     * Shared with jobsAdapter, so changes made here appear in the destination list after
     * notifyDataSetChanged.
     */
    private List<Job> jobsList = new ArrayList<>();
    private Job jobToDelete = null;

    private AlertDialog createDialog()
    {
        AlertDialog.Builder builder = getDefaultBuilder(getSafeContext());
        builder.setNeutralButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, null);

        // Item positions in delete_job_modalities are used as DeleteJobModality values, so the
        // array order must match 0 for leave untouched and 1 for transfer; the checked item 0
        // matches the reset in setupComponents.
        builder.setSingleChoiceItems(R.array.delete_job_modalities, 0, (v, selectedSortCriteria) -> {
            selectedModality = selectedSortCriteria;
        });

        return builder.create();
    }

    private void setupComponents()
    {
        Context context = getSafeContext();
        selectedModality = 0;

        AlertDialog.Builder builder = getDefaultBuilder(context);

        ListView list = new ListView(context);
        jobsAdapter = new JobsAdapter(context, jobsList);
        list.setAdapter(jobsAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedTransferJob = jobsList.get(position);

            yesCancelConfirmDialog = new AlertDialogBuilder(getSafeContext());
            yesCancelConfirmDialog.show(
                getString(R.string.transfer_to) + " " + selectedTransferJob.getName() + " ?",
                buttonType -> {
                    // Only a positive answer acts; any other button leaves the destination list
                    // open for another pick.
                    if(buttonType == DebouncedDialog.ButtonType.POSITIVE)
                    {
                        dialogChooseTransferDestination.dismiss();
                        dismiss();
                        if(onDeleteModalityChosenListener != null)
                        {
                            onDeleteModalityChosenListener.onDeleteModalityChosen(
                                DeleteJobModality.TRANSFER
                            );
                        }
                    }
                }
            );
        });

        builder.setView(list);
        builder.setTitle(R.string.transferDestination);
        builder.setNeutralButton(android.R.string.cancel, null);
        dialogChooseTransferDestination = builder.create();
    }

    /**
     * Returns the selected Job, if any. <br>
     * The Job may be null
     *
     * @return the Job selected, if any
     */
    @Nullable
    public Job getSelectedTransferJob()
    {
        return selectedTransferJob;
    }

    @Override
    public void onCacheComponentsReady()
    {
        super.onCacheComponentsReady();

        addJobsUpdatedListener();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setupComponents();
        dialogMain = createDialog();
        return dialogMain;
    }

    @Override
    public void onJobsUpdated(@NonNull final Collection<Job> jobs)
    {
        // Uses jobsAdapter, which setupComponents creates, so this must not run before
        // onCreateDialog.
        jobsList.clear();
        jobsList.addAll(jobs);

        if(jobToDelete != null)
        {
            // deletable is the same list, not a copy. Removing inside the for-each is followed at
            // once by break, so the iterator is not advanced again and no
            // ConcurrentModificationException is thrown; with jobs A, B, C and B being deleted,
            // the list becomes A, C.
            List<Job> deletable = jobsList;
            for(Job job : deletable)
            {
                if(TextUtils.equals(jobToDelete.getId(), job.getId()))
                {
                    deletable.remove(job);
                    break;
                }
            }
        }

        jobsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The dialog is already shown by now, so getButton returns the real button. This listener
        // replaces the default one, so OK no longer dismisses on its own and does nothing while no
        // listener is set.
        dialogMain.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if(onDeleteModalityChosenListener != null)
            {
                if(selectedModality == DeleteJobModality.TRANSFER.getValue())
                {
                    dialogChooseTransferDestination.show();
                }
                else // based on 2 choices
                {
                    // With two choices, anything other than transfer means leave untouched;
                    // fromInt throws for a value outside 0 and 1.
                    dismiss();
                    onDeleteModalityChosenListener.onDeleteModalityChosen(
                        DeleteJobModality.fromInt(selectedModality)
                    );
                }
            }
        });
    }

    public void show(Job jobToDelete, FragmentManager fragmentManager, String tag, @Nullable OnDeleteModalityChosenListener listener)
    {
        onDeleteModalityChosenListener = listener;
        this.jobToDelete = jobToDelete;

        show(fragmentManager, tag);
    }

    public enum DeleteJobModality
    {
        LEAVE_UNTOUCHED(0), TRANSFER(1);

        int value;

        DeleteJobModality(int value)
        {
            this.value = value;
        }

        /**
         * Inverse of getValue: 0 and 1 map to the two constants, and any other value throws
         * IllegalArgumentException.
         */
        public static DeleteJobModality fromInt(int value)
        {
            switch(value)
            {
                case 0: return DeleteJobModality.LEAVE_UNTOUCHED;
                case 1: return DeleteJobModality.TRANSFER;
                default: throw new IllegalArgumentException("The value " + value + " is not " +
                    "supported for the conversion");
            }
        }

        public int getValue()
        {
            return value;
        }
    }
}
