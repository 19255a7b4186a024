// Stand-in for com.takisoft.datetimepicker.TimePickerDialog (the picker library of preferencex's
// TimePickerPreference, not served): a dialog holding a platform time picker that reports the
// chosen time when its positive button is pressed.
package com.takisoft.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.takisoft.datetimepicker.widget.TimePicker;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final TimePicker picker;
    private final OnTimeSetListener listener;

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                            boolean is24HourView) {
        super(context);
        this.listener = listener;
        picker = new TimePicker(context);
        picker.setIs24HourView(is24HourView);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        setView(picker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && listener != null) {
            listener.onTimeSet(picker, picker.getHour(), picker.getMinute());
        }
    }
}
