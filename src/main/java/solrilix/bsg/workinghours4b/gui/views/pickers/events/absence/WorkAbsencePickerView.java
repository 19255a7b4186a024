/*
 * A custom Android view: a LinearLayout that fills itself with the children from the
 * view_work_absence_picker layout when it is built, whichever of its four constructors is used, so
 * it can be created from code or declared in XML.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events.absence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import solrilix.bsg.workinghours4b.R;

public class WorkAbsencePickerView extends LinearLayout
{
    /***********************************************************************************/
        /* CONSTRUCTORS */
    /***********************************************************************************/
    public WorkAbsencePickerView(Context context) {
        super(context);
        // Each constructor runs setupComponents only after its super call, because inflating into
        // this view needs the Context and LayoutParams set up by LinearLayout first.
        setupComponents();
    }

    public WorkAbsencePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupComponents();
    }

    public WorkAbsencePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupComponents();
    }

    public WorkAbsencePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupComponents();
    }
    /***********************************************************************************/
        /* Methods */
    /***********************************************************************************/
    private void setupComponents()
    {
        // With this as root and attachToRoot true, the layout's views become children of this
        // LinearLayout, and the layout root's XML attributes are applied using this view as
        // parent.
        LayoutInflater.from(this.getContext())
                .inflate(R.layout.view_work_absence_picker, this, true);
    }
}
