package solrilix.bsg.workinghours4b.gui.views.pickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.n;

import com.kyleduo.switchbutton.SwitchButton;

import d.a.d.e.a.a.c.e;
import d.a.i.c.a.a.a.a_2;
import d.a.i.c.a.a.a.b_2;
import d.a.j.e.c_2;
import d.a.j.o.A;
import d.a.j.o.v;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface;
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView;

import java.util.List;

import org.joda.time.Duration;
import org.joda.time.LocalDate;

/**
 * Picker for one travel: interval, icon, note and paid flag. Validity and errors come only from
 * the interval picker.
 */
public final class TravelPickerView extends LinearLayout implements a_2, b_2 {

    e imagePickerDialog;

    private DoubleDayPaidIntervalPickerView _intervalPicker;
    ImageView imgView_icon;
    private NotePickerView note_picker;
    private View container_paid_components;
    private SwitchButton switch_paid;
    private TextView lbl_Hours;

    private int color;
    private n fragmentManager;
    private final GradientDrawable colorShape;
    d.a.c.d.a.a_2 image;
    /**
     * Used only to anchor the interval when the hours label is computed. Changing it does not
     * refresh the label until the next interval change.
     */
    private LocalDate date = LocalDate.now();


    public TravelPickerView(Context context) {
        super(context);
        // The image needs a starting value because getTravel throws when it is null.
        image = v.a;
        colorShape = new GradientDrawable();
        setupComponents();
    }

    public TravelPickerView(Context context, AttributeSet attrs){
        super(context, attrs);
        image = v.a;
        colorShape = new GradientDrawable();
        setupComponents();
    }

    public TravelPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        image = v.a;
        colorShape = new GradientDrawable();
        setupComponents();
    }

    public TravelPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        image = v.a;
        colorShape = new GradientDrawable();
        setupComponents();
    }

	private void findComponents() {
		// INTERVAL PICKER
		View intervalPickerView = findViewById(R.id.intervalPicker);
		_intervalPicker = (DoubleDayPaidIntervalPickerView) intervalPickerView;
		// END INTERVAL PICKER
		imgView_icon = findViewById(R.id.imgView_icon);
		note_picker = findViewById(R.id.note_picker);

		container_paid_components = findViewById(R.id.container_paid_components);
		switch_paid = findViewById(R.id.switch_paid);
		lbl_Hours = findViewById(R.id.lbl_Hours);
	}
	
	private void setupComponents() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_travel_picker, this, true);
		findComponents();
		
		colorShape.setShape(GradientDrawable.OVAL);
		colorShape.setColor(Color.RED);
		
		setupIconChooseComponents();

		// The hours label is recomputed whenever start, end or the next-day flag changes.
		_intervalPicker.addOnStartTimeChangeListener(time -> updateHours(_intervalPicker, lbl_Hours, null));
		_intervalPicker.addOnEndTimeChangeListener(time -> updateHours(_intervalPicker, lbl_Hours, null));
		_intervalPicker.addEndNextDayCheckChangeListener((buttonView, isChecked) -> updateHours(_intervalPicker, lbl_Hours, null));
	}
	

	
	private void setupIconChooseComponents(){
		imgView_icon.setOnClickListener(view -> {
			final n fragmentManager = getFragmentManager();
			// Nothing opens until setFragmentManager has been called. A non-null dialog field
			// means one is already open, so repeated taps do not stack dialogs.
			if(fragmentManager != null && imagePickerDialog == null){
				imagePickerDialog = new e();
				final List list = v.o.a();

				final d.a.c.d.a.a_2 current = image;
				final e.b_2 listener = image -> {
					TravelPickerView.this.image = image;
					
					// A null pick is still stored, and getTravel will then throw. The shown icon
					// keeps its old drawable.
					if(image != null) {
						imgView_icon.setImageDrawable(
								image.a(
										TravelPickerView.this.getContext()
								)
						);
					}
					// Reset so the next tap can open a new dialog.
					imagePickerDialog = null;
				};
				e.a_2 args = new e.a_2( list, current, listener);

				imagePickerDialog.a(
						args,
						fragmentManager,
						"pick new icon from working event picker view"
				);
			}
		});
	}
	private void updateHours(DoubleDayPaidIntervalPickerInterface intervalPicker, TextView hoursView, Duration subDuration){
		// An invalid interval shows "?" instead of a duration.
		if(intervalPicker.isValid()){

			Duration duration = intervalPicker.getInterval(getDate()).toDuration();
			if(subDuration != null){
				// Optional deduction, e.g. 8 h minus 30 min shows 7 h 30 min. Every call here
				// passes null.
				duration = duration.minus(subDuration);
			}
			hoursView.setText(A.b(duration, getContext(), true));
		}else{
			hoursView.setText("?");
		}
	}

    @Override
    public void clearErrors() {
        _intervalPicker.clearErrors();
    }
    @Override
    public boolean findErrors() {
        return _intervalPicker.findErrors();
    }
    @Override
    public LocalDate getDate() {
        return date;
    }
    public final n getFragmentManager() {
		return fragmentManager;
	}
	
	public final DoubleDayPaidIntervalPickerInterface getIntervalPicker(){
		return _intervalPicker;
	}
	public final String getNote() {
		return note_picker.getNote();
	}
    /**
     * The interval is anchored to startDate, not to the stored date. A null image throws.
     */
    public final c_2 getTravel(LocalDate startDate) {

        d.a.c.d.a.a_2 image = this.image;
        if (image == null) throw new NullPointerException();

        int imgID = image.a();
        String note = note_picker.getNote();
        // A checked switch counts only while the paid components are visible.
        boolean paid = isPayable() && switch_paid.isChecked();

        d.a.i.d.a.b_2 interval = getIntervalPicker().getInterval(startDate);
        return new c_2(interval,
                new d.a.j.e.a_2(
                        imgID,
                        note,
                        color
                ),
                paid,
                null,
                null
        );
    }
	/**
	 * The interval is set before the label update at the end, so the hours shown match the
	 * inserted travel.
	 */
	public final void insertTravel(c_2 travel) {

		_intervalPicker.setPaidInterval(travel.getInterval());
        d.a.i.b.b.a_2 travelInfo = travel.g();

        // The icon is rebuilt from the stored id rather than taken from the travel.
        image = v.o.b(travelInfo.a());
        imgView_icon.setImageDrawable(image.a(getContext()));
		
		note_picker.setNote(travelInfo.b());
		switch_paid.setCheckedImmediately(travel.e());
		updateHours(_intervalPicker, lbl_Hours, null);

	}

	/**
	 * Returns all the payable props visibility
	 * @return true if the props are visible
	 */
	public final boolean isPayable() {
		// Both GONE and INVISIBLE count as not payable.
		return container_paid_components.getVisibility() == View.VISIBLE;
	}
    @Override
    public boolean isValid() {
        return _intervalPicker.isValid();
    }

    @Override
    public void setDate(LocalDate date) {
        this.date = date;
    }
	public final void setFragmentManager(n fragmentManager) {
		this.fragmentManager = fragmentManager;
	}


	/**
	 * Set all the payable props visible, for inserting how much is paid an event
	 */
	public final void setPayable(boolean payable) {
		container_paid_components.setVisibility(payable ? View.VISIBLE : View.GONE);
	}
    @Override
    public  View getPickerRootView() {
        return this;
    }


}
