/*
 * One compile-time int constant; javac copies its value into every class that reads it.
 */
package ui.datepicker;

public abstract class DialogThemes {

    public static final int dialogTheme = 2131100901;
}
