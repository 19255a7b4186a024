/*
 * Shows a job entry whose layout adds a change button, reusing the JobView base for everything
 * else. It swaps in its own layout through inflateView and adds the button lookup to
 * findComponents. Callers attach the change action with setOnClickChangeButtonListener.
 */
package solrilix.bsg.workinghours4b.gui.views.job;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import solrilix.bsg.workinghours4b.R;

public class JobViewChangeable extends JobView {

    /**
     * Filled only by findComponents and stays null until that has run.
     */
    private ImageView imgView_change_vjc;

    public JobViewChangeable(Context context) {
        super(context);
    }

    public JobViewChangeable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobViewChangeable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JobViewChangeable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findComponents(){
        // The base lookups run first so the inherited fields are filled from this layout too.
        super.findComponents();
        imgView_change_vjc = findViewById(R.id.imgView_change_vjc);
    }
    @Override
    protected void inflateView(){
        // This layout must hold every id the base findComponents looks up, as well as
        // imgView_change_vjc.
        inflate(getContext(), R.layout.view_job_changeable, this);
    }

    public void setOnClickChangeButtonListener(View.OnClickListener onClickChangeButtonListener){
        // Throws if called before findComponents has filled the field.
        imgView_change_vjc.setOnClickListener(onClickChangeButtonListener);
    }
}
