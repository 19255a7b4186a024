/*
 * Binds a RelativeLayout root to ten fields: nine children found by id, plus a container field
 * that is the root itself. The children include a LinearLayout, an ImageView, an interval picker,
 * two TextViews, a media manager, a note picker, an external-library SwitchButton and a tags
 * field. inflate funnels into bind. bind checks the children in a fixed order and either returns a
 * complete binding or throws, naming the first absent child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;

import solrilix.bsg.workinghours4b.gui.views.TagsFieldView;
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView;
import solrilix.bsg.workinghours4b.gui.views.pickers.events.NotePickerView;
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView;

public final class IntervalPickerBinding implements ViewBinding {
  /**
   * Same object as the container field once bind succeeds; both are filled from the single
   * rootView argument.
   */
  private final RelativeLayout rootView;

  public final LinearLayout containerPaidComponents;

  public final RelativeLayout container;

  public final ImageView imgViewIcon;

  public final DoubleDayPaidIntervalPickerView intervalPicker;

  public final TextView lblHours;

  public final TextView subtitleText;

  public final MediaManagerView mediaManagerView;

  public final NotePickerView notePicker;

  public final SwitchButton switchPaid;

  public final TagsFieldView tagsFieldView;

  private IntervalPickerBinding(RelativeLayout rootView, LinearLayout containerPaidComponents,
      RelativeLayout container, ImageView imgViewIcon,
      DoubleDayPaidIntervalPickerView intervalPicker, TextView lblHours,
      TextView subtitleText, MediaManagerView mediaManagerView,
      NotePickerView notePicker, SwitchButton switchPaid,
      TagsFieldView tagsFieldView) {
    this.rootView = rootView;
    this.containerPaidComponents = containerPaidComponents;
    this.container = container;
    this.imgViewIcon = imgViewIcon;
    this.intervalPicker = intervalPicker;
    this.lblHours = lblHours;
    this.subtitleText = subtitleText;
    this.mediaManagerView = mediaManagerView;
    this.notePicker = notePicker;
    this.switchPaid = switchPaid;
    this.tagsFieldView = tagsFieldView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static IntervalPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root; attaching, if requested, is done
    // by hand next.
    View root = inflater.inflate(2131493326, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static IntervalPickerBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131296828;
      // This lookup runs before the root cast below, so a missing child here is reported even when
      // the root has the wrong type.
      LinearLayout containerPaidComponents = ViewBindings.findChildViewById(rootView, 2131296828);
      if (containerPaidComponents == null) {
        break missingId;
      }

      // The container is the root itself, taken by cast instead of lookup, because
      // findChildViewById searches only below the root. A root that is not a RelativeLayout throws
      // ClassCastException here, after containerPaidComponents is found but before imgViewIcon is
      // checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = 2131297272;
      ImageView imgViewIcon = ViewBindings.findChildViewById(rootView, 2131297272);
      if (imgViewIcon == null) {
        break missingId;
      }

      id = 2131297383;
      // Generic lookup: a view with this id but of another class throws ClassCastException at this
      // assignment instead of taking the missing-view path.
      DoubleDayPaidIntervalPickerView intervalPicker =
          ViewBindings.findChildViewById(rootView, 2131297383);
      if (intervalPicker == null) {
        break missingId;
      }

      id = 2131297423;
      TextView lblHours = ViewBindings.findChildViewById(rootView, 2131297423);
      if (lblHours == null) {
        break missingId;
      }

      id = 2131297713;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131297713);
      if (subtitleText == null) {
        break missingId;
      }

      // Shares its id value with mediaManager in EventEditBinding; the lookup is confined to this
      // root, so only this layout's view is found.
      id = 2131297977;
      MediaManagerView mediaManagerView = ViewBindings.findChildViewById(rootView, 2131297977);
      if (mediaManagerView == null) {
        break missingId;
      }

      id = 2131298045;
      NotePickerView notePicker = ViewBindings.findChildViewById(rootView, 2131298045);
      if (notePicker == null) {
        break missingId;
      }

      id = 2131298330;
      // SwitchButton comes from an external library, yet it is required like the platform views,
      // so its absence makes bind throw.
      SwitchButton switchPaid = ViewBindings.findChildViewById(rootView, 2131298330);
      if (switchPaid == null) {
        break missingId;
      }

      id = 2131298362;
      TagsFieldView tagsFieldView = ViewBindings.findChildViewById(rootView, 2131298362);
      if (tagsFieldView == null) {
        break missingId;
      }

      // rootView and container both receive the same RelativeLayout object here.
      return new IntervalPickerBinding((RelativeLayout) rootView, containerPaidComponents,
          container, imgViewIcon, intervalPicker, lblHours, subtitleText, mediaManagerView,
          notePicker, switchPaid, tagsFieldView);
    }
    // Reached only through a break; the message carries the resource name of whichever id was
    // stored last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
