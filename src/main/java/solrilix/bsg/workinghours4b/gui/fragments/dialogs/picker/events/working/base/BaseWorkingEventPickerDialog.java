/*
 * Adds storing of the picked working event to the picker. On a pick, a subclass assembles the
 * event and validates it with checkValidity. The event is then either inserted, or stored in place
 * of the preset event under the preset's id when that preset carries an id. Only a successful
 * store leads to the listener being notified; any other outcome shows a warning dialog with text
 * from getMessageOnError. getAdjustedOptions decides which option components the picker offers,
 * and getEventToInsert builds the starting event from the preset, a saved template or a new
 * WorkingEvent.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base;

import app.menu.options.WorkingEventOptions;

import android.content.Context;

import app.event.BusinessEvent;
import app.event2.BaseEvent;
import app.event2.WorkingEvent;
import app.helpers.IntervalUtils;
import app.preferences2.AppPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog;

import app.ui.util.DialogHelper;

import java.util.List;

import org.joda.time.LocalDate;

public abstract class BaseWorkingEventPickerDialog extends AbstractWorkingEventPickerDialog
{
    /**
     * checkValidity must return SUCCESS for the event to be stored; any other code is passed to
     * getMessageOnError. ERROR_FAIL_INSERTION_DATABASE is used when validation or storing throws.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_FAIL_INSERTION_DATABASE = -1;
    private final boolean autoInsertDatabaseResult = true;
    private boolean forceShowNonNullFields = false;
    private String preferencesTagSuffix = null;
    /**
     * When non-null, getAdjustedOptions returns this object as is and reads no preferences.
     */
    private WorkingEventOptions presetOptions = null;
    /**
     * Set only after a successful insert or replace; a failed attempt leaves the earlier value in
     * place.
     */
    protected String idInsertedIntoDatabase = null;
    /**
     * Non-null only between a successful store and the end of the listener notification in
     * onPicked; getResult reads it there.
     */
    private BaseEvent storedResult = null;

    /**
     * The event is stored first, then super.onPicked notifies the listener only if it was stored.
     * That notification receives the stored event through getResult(). This override returns false
     * whatever the outcome.
     */
    @Override
    protected boolean onPicked()
    {
        BaseEvent base = assembleWorkingEvent();

        // Cleared first so that a value left from an earlier pick cannot trigger a notification
        // when this store fails.
        this.storedResult = null;
        insertResultIntoDatabase(base);

        if (this.storedResult != null) {
            super.onPicked();
            // Reset after notifying, so later getResult calls assemble a fresh event instead of
            // returning the stored one.
            this.storedResult = null;
        }
        return false;
    }


    /**
     * Without preset options, builds the menu items from the default options (with the paid/unpaid
     * indicator taken from preferences). It then loads their saved on/off state from the picker's
     * included-components preference and turns that map back into options.
     */
    protected WorkingEventOptions getAdjustedOptions()
    {
        WorkingEventOptions presetOptions = this.presetOptions;
        if (presetOptions != null) {
            return presetOptions;
        }

        final Context context = getSafeContext();

        final AppPreferences appPreferences = AppPreferences.INSTANCE;
        final WorkingEventOptions defaultOptions = WorkingEventOptions.Companion.defaultOptions();
        Boolean paidUnpaidIndicator = (Boolean) appPreferences.getPaidUnpaidIndicator().getValue(context);
        defaultOptions.setPaidUnpaidIndicator(paidUnpaidIndicator);

        List optionItems = new WorkingEventOptions().buildMenuItems(defaultOptions, context);
        WorkingEventOptions result = WorkingEventOptions.Companion.fromOptionsMap(
                WorkingEventPickerDialog.Companion.getPickerIncludedComponentsPreference(context)
                        .loadOptionsMap(optionItems));

        BaseEvent preset = getPresetEvent();
        if (preset != null) {
            boolean forceShowNonNullFields = this.forceShowNonNullFields;
            boolean isUpdating = isUpdating();

            // When forced, or when editing an event that has an id, any component the preset's
            // interval needs is added even if the saved choice hides it, so existing values stay
            // editable.
            if (forceShowNonNullFields || isUpdating) {
                result.includeMissingParts(preset.getInterval());
            }
        }

        return result;
    }

    /**
     * Order of sources: preset event first; otherwise the saved template, or a new WorkingEvent
     * when reading it fails or gives null. That event is moved to the preset date (today if none)
     * and given the last used job key.
     */
    @Override
    protected BaseEvent getEventToInsert()
    {
        BaseEvent presetEvent = getPresetEvent();
        if (presetEvent != null) {
            return presetEvent;
        }
        LocalDate date = getPresetDate();
        if (date == null) {
            date = LocalDate.now();
        }

        BaseEvent workingEvent;
        try {
            Context context = requireContext();
            workingEvent = WorkingEventPickerDialog.Companion.getPreference(context).getWorkingEventBase();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            workingEvent = null;
        }

        if (workingEvent == null) {
            workingEvent = new WorkingEvent();
        }

        // The returned event is kept, so the moved copy, not the template object, is what gets the
        // job key.
        workingEvent = IntervalUtils.moveWorkingEvent(workingEvent, date);

        try {
            Context context = requireContext();
            AppPreferences appPreferences = AppPreferences.INSTANCE;
            final String lastJobID = appPreferences.getLastJob(context);
            workingEvent.setJobKey(lastJobID);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return workingEvent;
    }

    /**
     * A preset without an id, such as a prefilled template, is inserted as a new event rather than
     * replacing anything.
     */
    protected boolean isUpdating()
    {
        BusinessEvent preset = getPresetEvent();
        return preset != null && preset.getId() != null;
    }

    public void showErrorMessage(String message)
    {
        DialogHelper.INSTANCE.showMessageDialog(getSafeContext(), getString(R.string.message_title_warning),
                message, null);
    }

    private void insertResultIntoDatabase(BaseEvent event)
    {
        try {
            int checkValidity = checkValidity(event);
            if (checkValidity == SUCCESS) {
                if (isUpdating()) {
                    // The preset's id is copied onto the new event, so the replacement keeps the
                    // same id and idInsertedIntoDatabase then equals that id.
                    event.setId(getPresetEvent().getId());
                    replaceEventIntoDatabase(getPresetEvent(), event);
                } else {
                    insertEventIntoDatabase(event);
                }
                this.idInsertedIntoDatabase = event.getId();
                this.storedResult = event;
            } else {
                String messageOnError = getMessageOnError(checkValidity);
                showErrorMessage(messageOnError);
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            String messageOnFailInsertion = getMessageOnError(ERROR_FAIL_INSERTION_DATABASE);
            showErrorMessage(messageOnFailInsertion);
        }
    }

    protected abstract int checkValidity(BaseEvent event);
    protected abstract void insertEventIntoDatabase(BaseEvent event);
    protected abstract void replaceEventIntoDatabase(BaseEvent oldEvent, BaseEvent newEvent);
    protected abstract BaseEvent assembleWorkingEvent();
    protected abstract String getMessageOnError(int errorCode);

    public void setPreferencesTagSuffix(String preferencesTagSuffix)
    {
        this.preferencesTagSuffix = preferencesTagSuffix;
    }

    public String getPreferencesTagSuffix()
    {
        return this.preferencesTagSuffix;
    }

    public boolean isForceShowNonNullFields()
    {
        return this.forceShowNonNullFields;
    }

    public void setForceShowNonNullFields(boolean value)
    {
        this.forceShowNonNullFields = value;
    }

    public WorkingEventOptions getPresetOptions()
    {
        return presetOptions;
    }

    public void setPresetOptions(WorkingEventOptions presetOptions)
    {
        this.presetOptions = presetOptions;
    }

    /**
     * While the listener is notified of a stored event, that event is returned. Otherwise each
     * call assembles a new event from the current inputs.
     */
    @Override
    public BaseEvent getResult()
    {
        if (this.storedResult != null) {
            return this.storedResult;
        }
        return assembleWorkingEvent();
    }
}
