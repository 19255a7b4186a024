/*
 * Shows a date-picker dialog with OK and Cancel buttons. The constructor resolves a theme,
 * inflates the layout and starts the picker on the initial date. It also registers this dialog as
 * the picker's change listener and registers the validation callback. OK passes the picker's year,
 * month and day to the OnDateSetListener. The date is saved in the state Bundle under "year",
 * "month" and "day", and restored from it.
 */
package ui.datepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.takisoft.datetimepicker.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog2 extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    /**
     * Enables OK only while the picker reports a valid date. getButton returns null before the
     * buttons exist, and a change that arrives then is not stored.
     */
    private final DatePicker.ValidationCallback validationCallback = new DatePicker.ValidationCallback() {
        @Override
        public void onValidationChanged(boolean valid) {
            final Button positive = getButton(BUTTON_POSITIVE);
            if (positive != null) {
                positive.setEnabled(valid);
            }
        }
    };
    private final DatePicker datePicker;
    private OnDateSetListener listener;

    /**
     * @param context     The context the dialog is to run in.
     * @param listener    How the parent is notified that the date is set.
     * @param year        The initial year of the dialog.
     * @param month       The initial month of the dialog.
     * @param dayOfMonth  The initial day of the dialog.
     */
    public DatePickerDialog2(Context context, OnDateSetListener listener,
                             int year, int month, int dayOfMonth) {
        // Passing theme 0 and a null calendar makes the private constructor resolve the theme
        // itself and use the given year, month and day.
        this(context, 0, listener, null, year, month, dayOfMonth);
    }

    private DatePickerDialog2(Context context, int themeResId, OnDateSetListener listener,
                              Calendar startCalendar, int year, int month, int dayOfMonth) {
        super(context, resolveDialogTheme(context, themeResId));

        // getContext() returns the dialog's context, which carries the resolved theme. The layout
        // and the button labels therefore use that theme rather than the caller's.
        context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(Layouts.datePickerDialog, null);
        setView(view);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);

        // A start calendar overrides the separate arguments. Calendar.MONTH counts from 0, so a
        // calendar set to January gives month 0.
        if (startCalendar != null) {
            year = startCalendar.get(Calendar.YEAR);
            month = startCalendar.get(Calendar.MONTH);
            dayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
        }

        // If the layout has no view with this id, findViewById returns null and init throws a
        // NullPointerException.
        datePicker = view.findViewById(ViewIds.datePicker);
        datePicker.init(year, month, dayOfMonth, this);

        datePicker.setValidationCallback(validationCallback);

        this.listener = listener;
    }

    /**
     * Returns a non-zero themeResId unchanged. For 0 it looks up Attrs.datePickerDialogTheme in
     * the context's theme and falls back to Styles.datePickerDialog when that lookup fails. The
     * method is static so it can run inside the super(...) call.
     */
    static int resolveDialogTheme(Context context, int themeResId) {
        if (themeResId == 0) {
            final TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(Attrs.datePickerDialogTheme, outValue, true)) {
                return outValue.resourceId;
            } else {
                return Styles.datePickerDialog;
            }
        } else {
            return themeResId;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        datePicker.init(year, month, day, this);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive or negative passes through the switch with no effect.
        // Without a listener, OK reads no date.
        switch (which) {
            case BUTTON_POSITIVE:
                if (listener != null) {
                    datePicker.clearFocus();
                    listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys resets the
        // picker to year 0, month 0, day 0.
        final int year = savedInstanceState.getInt("year");
        final int month = savedInstanceState.getInt("month");
        final int day = savedInstanceState.getInt("day");
        datePicker.init(year, month, day, this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }
}
