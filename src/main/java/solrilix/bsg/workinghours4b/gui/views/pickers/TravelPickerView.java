/*
 * Edits a travel event: its paid time interval, icon, note, paid flag, tags and attached media.
 * Each constructor inflates one layout and wires listeners so the hours label is recomputed
 * whenever the interval's start, end or next-day flag changes. insertTravel loads an existing
 * TravelEvent into the fields, and getTravel builds a new one from them. The fragment manager and
 * activity-result launchers must be set from outside before the icon dialog, tags or media
 * features can work. The launchers and photo results go straight to the media manager.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.fragment.app.FragmentManager;

import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;
import com.kyleduo.switchbutton.SwitchButton;

import app.event.BusinessEvent;
import app.event.extras.EventExtras2;
import app.events4.BusinessEventExtras;
import app.events4.EventID;
import app.events4.TravelEvent;
import app.helpers.AppIcons;
import app.helpers.IntervalUtils;
import app.imagecrop.ImageCropContractOptions;
import app.interval.PaidInterval;
import app.tags.TagConfig;
import app.ui.picker.ItemPickerDialog;
import kotlin.Unit;
import pickers.PickerView;
import providers.PickerRootProvider;
import tint.DrawableTint;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView;
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView;
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface;
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView;

import java.util.List;
import java.util.Map;

import org.joda.time.Duration;
import org.joda.time.LocalDate;

public final class TravelPickerView extends RelativeLayout implements PickerView, PickerRootProvider {

    /**
     * Non-null only while an icon dialog is open, so repeated clicks cannot open a second one.
     */
    ItemPickerDialog imagePickerDialog;

    private DoubleDayPaidIntervalPickerView _intervalPicker;
    ImageView imgView_icon;
    private NotePickerView note_picker;
    private View container_paid_components;
    private SwitchButton switch_paid;
    private TextView lbl_Hours;
    private TagsFieldView tagsFieldView;
    private MediaManagerView mediaManagerView;

    /**
     * Passed as the color into the extras that getTravel builds.
     */
    private int color;
    private FragmentManager fragmentManager;
    private final GradientDrawable colorShape;
    DrawableTint image;
    /**
     * The day the hours label measures the interval against. It defaults to today until setDate
     * changes it.
     */
    private LocalDate date = LocalDate.now();


    public TravelPickerView(Context context) {
        super(context);
        // Starts with the default icon, so getTravel has an image even if the user never picks
        // one.
        image = AppIcons.instance.getCatalog().getDefaultIcon();
        // Must be created before setupComponents, which sets its shape and color. The field is
        // final, so it can only be assigned here.
        colorShape = new GradientDrawable();
        setupComponents();
    }

    public TravelPickerView(Context context, AttributeSet attrs){
        super(context, attrs);
        image = AppIcons.instance.getCatalog().getDefaultIcon();
        colorShape = new GradientDrawable();
        setupComponents();
    }

    public TravelPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        image = AppIcons.instance.getCatalog().getDefaultIcon();
        colorShape = new GradientDrawable();
        setupComponents();
    }

    public TravelPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        image = AppIcons.instance.getCatalog().getDefaultIcon();
        colorShape = new GradientDrawable();
        setupComponents();
    }

	private void findComponents() {
		// INTERVAL PICKER
		View intervalPickerView = findViewById(R.id.intervalPicker);
		// The cast fails if the layout puts another view type under this id.
		_intervalPicker = (DoubleDayPaidIntervalPickerView) intervalPickerView;
		// END INTERVAL PICKER
		imgView_icon = findViewById(R.id.imgView_icon);
		note_picker = findViewById(R.id.note_picker);

		container_paid_components = findViewById(R.id.container_paid_components);
		switch_paid = findViewById(R.id.switch_paid);
		lbl_Hours = findViewById(R.id.lbl_Hours);
		tagsFieldView = findViewById(R.id.tagsFieldView);
		mediaManagerView = findViewById(R.id.mediaManagerView);
	}
	
	private void setupComponents() {
		// Inflating comes first because findComponents looks the children up inside the inflated
		// layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_travel_picker, this, true);
		findComponents();
		
		colorShape.setShape(GradientDrawable.OVAL);
		colorShape.setColor(Color.RED);
		
		setupIconChooseComponents();

		// Each subscription recomputes the hours label when that end of the interval moves. The
		// Unit return satisfies the Kotlin callback type.
		_intervalPicker.getStartTimeChanged().subscribe(time -> {
			updateHours(_intervalPicker, lbl_Hours, null);
			return Unit.INSTANCE;
		});
		_intervalPicker.getEndTimeChanged().subscribe(time -> {
			updateHours(_intervalPicker, lbl_Hours, null);
			return Unit.INSTANCE;
		});
		// Toggling whether the end falls on the next day changes the length, so the label is
		// recomputed here too.
		_intervalPicker.addEndNextDayCheckChangeListener((buttonView, isChecked) -> updateHours(_intervalPicker, lbl_Hours, null));
	}
	

	
	private void setupIconChooseComponents(){
		imgView_icon.setOnClickListener(view -> {
			final FragmentManager fragmentManager = getFragmentManager();
			// Nothing happens until setFragmentManager has supplied a manager.
			if(fragmentManager != null && imagePickerDialog == null){
				imagePickerDialog = new ItemPickerDialog();
				final List<DrawableTint> list = AppIcons.instance.getCatalog().getAllIcons();

				final DrawableTint current = image;
				// Stores the pick and shows its drawable. It then clears the dialog reference so
				// the next click can open a new dialog.
				final ItemPickerDialog.OnIconPickedListener listener = image -> {
					TravelPickerView.this.image = image;
					
					// A null pick still overwrites the image field, which makes a later getTravel
					// call throw.
					if(image != null) {
						imgView_icon.setImageDrawable(
								image.loadDrawable(
										TravelPickerView.this.getContext()
								)
						);
					}
					imagePickerDialog = null;
				};
				ItemPickerDialog.PickerArgs args = new ItemPickerDialog.PickerArgs(list, current, listener, Color.TRANSPARENT);

				imagePickerDialog.showWithArgs(
						args,
						fragmentManager,
						"pick new icon from working event picker view"
				);
			}
		});
	}
	/**
	 * Shows the interval length on the date held by getDate. An optional duration is subtracted
	 * first: with 8h and subDuration 30 min, the label shows 7h30 in the IntervalUtils format.
	 * Every call here passes null. An invalid interval shows "?" instead.
	 */
	private void updateHours(DoubleDayPaidIntervalPickerInterface intervalPicker, TextView hoursView, Duration subDuration){
		if(intervalPicker.isValid()){

			Duration duration = intervalPicker.getInterval(getDate()).toDuration();
			if(subDuration != null){
				duration = duration.minus(subDuration);
			}
			hoursView.setText(IntervalUtils.INSTANCE.formatDurationWithSeparator(duration, getContext(), true));
		}else{
			hoursView.setText("?");
		}
	}

    @Override
    public void clearErrors() {
        // Errors come only from the interval picker. The note, tags and media are not checked.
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
    public final FragmentManager getFragmentManager() {
		return fragmentManager;
	}
	
	public final DoubleDayPaidIntervalPickerInterface getIntervalPicker(){
		return _intervalPicker;
	}
	public final String getNote() {
		return note_picker.getNote();
	}
    /**
     * The interval is built from startDate rather than the date field used by the hours label.
     */
    public final TravelEvent getTravel(LocalDate startDate) {

        DrawableTint image = this.image;
        // The image becomes null only when the icon dialog returns null.
        if (image == null) throw new NullPointerException();

        int imgID = image.getColorId();
        String note = note_picker.getNote();
        // Example: the switch is checked but setPayable(false) has hidden the paid container, so
        // paid is false.
        boolean paid = isPayable() && switch_paid.isChecked();

        PaidInterval interval = getIntervalPicker().getInterval(startDate);
        // The picker has no fields for extra hours or their rate, so both are 0.
        return new TravelEvent(interval,
                new BusinessEventExtras(
                        imgID,
                        note,
                        color,
                        null
                ),
                0f,
                0f,
                paid,
                mediaManagerView.getVisibleMedia(false),
                extractID()
        );
    }
	public final void insertTravel(TravelEvent travel) {

		// The interval is set first so the updateHours call below reads the loaded values.
		_intervalPicker.setPaidInterval(travel.getInterval());
        EventExtras2 travelInfo = travel.getExtras();

        // The icon is looked up by the stored id and drawn at once.
        image = AppIcons.instance.getCatalog().getIcon(travelInfo.getIconId());
        imgView_icon.setImageDrawable(image.loadDrawable(getContext()));
		
		note_picker.setNote(travelInfo.getNote());
		switch_paid.setCheckedImmediately(travel.isPaid());
		// Tags are replaced only when the travel has them; otherwise the selection stays.
		EventID eventId = travel.getEventId();
		if (eventId != null && eventId.getTags() != null) {
			tagsFieldView.setSelectedTags(new java.util.ArrayList<>(eventId.getTags()));
		}
		// Refreshes the label for the loaded interval.
		updateHours(_intervalPicker, lbl_Hours, null);

		// Hands the event to the media manager so it can show that event's media.
		mediaManagerView.setEvent(travel);
	}

	/**
	 * Returns all the payable props visibility
	 * @return true if the props are visible
	 */
	public final boolean isPayable() {
		// Payability is read from the container's visibility, so setPayable is the only switch for
		// it.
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
	public final void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
		// Tags and media open their own dialogs, so they get the same manager.
		tagsFieldView.setFragmentManager(fragmentManager);
		mediaManagerView.setFragmentManager(fragmentManager);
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

    @Override
    public RelativeLayout getPickerRelativeRootView() {
        return this;
    }

    public final MediaManagerView getMediaManagerView() {
        return mediaManagerView;
    }

    public final void setAllTagsConfig(Map<String, TagConfig> allTagsConfig) {
        tagsFieldView.setAllTagConfigs(allTagsConfig);
    }

    private EventID extractID() {
        // No selected tags gives no ID.
        List<String> tags = tagsFieldView.getSelectedTags();
        // Example: tags ["a"] give an ID built from that list, and an empty selection gives null.
        return tags.isEmpty() ? null : EventID.Companion.create(tags);
    }

    public final void setImagePicker(ActivityResultLauncher<String> imagePicker) {
        mediaManagerView.setImagePicker(imagePicker);
    }

    public final void setTakePictureLauncher(ActivityResultLauncher<Uri> takePictureLauncher) {
        mediaManagerView.setTakePictureLauncher(takePictureLauncher);
    }

    public final void setScannerLauncher(ActivityResultLauncher<IntentSenderRequest> scannerLauncher) {
        mediaManagerView.setScannerLauncher(scannerLauncher);
    }

    public final void setCropImageLauncher(ActivityResultLauncher<ImageCropContractOptions> cropImageLauncher) {
        mediaManagerView.setCropImageLauncher(cropImageLauncher);
    }

    public final void onPhotoUriPicked(Uri uri) {
        mediaManagerView.onPhotoUriPicked(uri);
    }

    public final void onPhotoUriTaken(boolean taken) {
        mediaManagerView.onPhotoUriTaken(taken);
    }

    public final void onScanDocumentUriTaken(GmsDocumentScanningResult result) {
        mediaManagerView.onScanDocumentUriTaken(result);
    }

    public final void clearTemporalCache(BusinessEvent event) {
        // Passes the event to the media manager's async cleanup of leftover media actions.
        mediaManagerView.finishResidualActionsAsync(event);
    }


}
