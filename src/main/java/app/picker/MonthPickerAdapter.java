/*
 * Picker adapter that lists the twelve months by their capitalized names in the default locale. It
 * converts between 0-based list positions and 1-based month numbers in both directions.
 */
package app.picker;

import app.adapter.PickerAdapterBase;
import app.calendar.MonthNames;

import app.text.StringUtils;

import java.text.DateFormatSymbols;

public class MonthPickerAdapter extends PickerAdapterBase<MonthNames.Month>
{
    /**
     * Built once for each adapter from the default locale's month names; only positions 0 to 11
     * are ever read.
     */
    CharSequence[] monthNames = StringUtils.capitalizeAll(new DateFormatSymbols().getMonths());

    @Override
    public int getItemCount()
    {
        return 12;
    }

    @Override
    protected CharSequence getLabel(int position)
    {
        return monthNames[position];
    }

    @Override
    protected int indexOf(Object o)
    {
        return toPosition((MonthNames.Month) o);
    }

    @Override
    public MonthNames.Month getItemAt(int position)
    {
        // months are numbered from 1
        return MonthNames.Month.fromNumber(position+1);
    }

    /**
     * The inverse of getItemAt: month number 3 maps to position 2. refreshMonth uses it to redraw
     * a single row.
     */
    protected int toPosition(MonthNames.Month month)
    {
        return month.getNumber()-1;
    }

    public void refreshMonth(MonthNames.Month month)
    {
        notifyItemChanged(toPosition(month));
    }
}
