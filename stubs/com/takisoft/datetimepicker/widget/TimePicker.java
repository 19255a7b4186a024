// Stand-in for com.takisoft.datetimepicker.widget.TimePicker (the picker library of preferencex's
// TimePickerPreference, not served): the platform time picker.
package com.takisoft.datetimepicker.widget;

import android.content.Context;

public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context) {
        super(context);
    }
}
