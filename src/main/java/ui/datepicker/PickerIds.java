/*
 * Four compile-time int constants; changing one takes effect in other classes only after they are
 * recompiled.
 */
package ui.datepicker;

public abstract class PickerIds {
    public static final int datePickerId = 2131230900;
    public static final int timePickerId = 2131230901;

    public static final int calendarViewId = 2131231112;
    public static final int spinnerId = 2131231113;
}
