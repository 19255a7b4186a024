/*
 * A LinearLayout that fills itself from the view_work_absence layout resource whichever
 * constructor the framework or code calls.
 */
package solrilix.bsg.workinghours4b.gui.views.events.absence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import solrilix.bsg.workinghours4b.R;

public class WorkAbsenceView extends LinearLayout
{
    /**
     * Each constructor passes its arguments to the matching LinearLayout constructor and then
     * inflates the children.
     */
    public WorkAbsenceView(Context context)
    {
        super(context);
        setupComponents();
    }

    public WorkAbsenceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupComponents();
    }

    public WorkAbsenceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setupComponents();
    }

    public WorkAbsenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupComponents();
    }

    private void setupComponents()
    {
        // Passing this as the parent with attachToRoot true adds the inflated views as children of
        // this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_work_absence,
                this,
                true);
    }
}
