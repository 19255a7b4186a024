/*
 * Two compile-time int constants; javac copies their values into every class that reads them.
 */
package ui.datepicker;

public abstract class ButtonIds {
    public static final int confirmButtonId = 2131361801;

    public static final int cancelButtonId = 2131361868;
}
