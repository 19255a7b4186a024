/*
 * Dialog preference that edits a time of day and stores it as a zero-padded "HH:mm" string.
 * onSetInitialValue parses the persisted or default string into the shared hour and minute fields.
 * onCreateDialogView creates the picker, and onBindDialogView loads those fields into it. On a
 * positive close, onDialogClosed reads the picker back, formats the time, persists it if the
 * change listener accepts it, and shows it as the summary. The dialog callbacks rely on
 * onCreateDialogView having set pickerView first.
 */
package solrilix.bsg.essenceguikit.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import solrilix.bsg.workinghours4b.R;

import java.text.DecimalFormat;

/**
 * Time (hour, minute) picker. The preference value is a string encoded
 * of hour and minute, colon separated.
 *
 */
public class TimePreference extends DialogPreference {

    //region Attributes
    private DecimalFormat formatter;
    /**
     * Holds the last loaded or chosen time. It starts at 20:00 until onSetInitialValue or a
     * confirmed dialog replaces it.
     */
    private int hour;
    private int minute;

    private TimePicker pickerView;
    //endregion

    //region Constructors
    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(R.string.pref_time_btn_set);
        setNegativeButtonText(R.string.pref_time_btn_cancel);

        // The pattern "00" pads to two digits, so hour 7 and minute 5 become "07:05".
        formatter = new DecimalFormat("00");
        hour = 20;
        minute = 0;
    }
    //endregion

    //region Private methods
    private static int parseHour(String text) {
        // For "20:00", split gives ["20", "00"], so the hour is 20. Text without a colon makes
        // parseMinute index past the array. A non-numeric part throws NumberFormatException.
        return Integer.parseInt(text.split(":")[0]);
    }

    private static int parseMinute(String text) {
        return Integer.parseInt(text.split(":")[1]);
    }
    //endregion

    //region Overriden methods
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // setHour and setMinute exist only from API 23, so older devices use the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            pickerView.setHour(hour);
            pickerView.setMinute(minute);
        } else {
            pickerView.setCurrentHour(hour);
            pickerView.setCurrentMinute(minute);
        }
    }

    @Override
    protected View onCreateDialogView() {
        pickerView = new TimePicker(getContext());
        pickerView.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getContext()));
        return pickerView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Clearing focus commits any value still being typed into a picker field before it is
            // read below.
            pickerView.clearFocus();

            if (Build.VERSION.SDK_INT >= 23) {
                hour = pickerView.getHour();
                minute = pickerView.getMinute();
            } else {
                hour = pickerView.getCurrentHour();
                minute = pickerView.getCurrentMinute();
            }
            String time = formatter.format(hour) + ":" + formatter.format(minute);
            // Only persisted if the listener accepts it, but the summary is updated either way.
            if (callChangeListener(time)) {
                persistString(time);
            }

            setSummary(time);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        return array.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String savedTime;
        if (restoreValue) {
            if (defaultValue == null) {
                // With no XML default, "20:00" is the fallback when nothing is stored yet.
                savedTime = this.getPersistedString("20:00");
            } else {
                savedTime = this.getPersistedString(defaultValue.toString());
            }
        } else {
            // When not restoring, the XML default is used directly. A null default here throws.
            savedTime = defaultValue.toString();
        }
        hour = parseHour(savedTime);
        minute = parseMinute(savedTime);
        // The summary shows the stored string, or, if none is stored, the freshly parsed time
        // re-formatted, so "9:5" would display as "09:05".
        setSummary(this.getPersistedString(formatter.format(hour) + ":" + formatter.format(minute)));
    }
    //endregion

    //region Public methods
    public void updateSummary(){
        setSummary(this.getPersistedString(formatter.format(hour) + ":" + formatter.format(minute)));
    }
    //endregion
}
