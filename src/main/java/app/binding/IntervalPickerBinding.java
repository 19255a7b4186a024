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

/**
 * rootView and container refer to the same RelativeLayout. Callers may use either one.
 */
public final class IntervalPickerBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout content;

  public final RelativeLayout container;

  public final ImageView icon;

  public final DoubleDayPaidIntervalPickerView picker;

  public final TextView titleText;

  public final TextView subtitleText;

  public final MediaManagerView mediaManager;

  public final NotePickerView notes;

  public final SwitchButton switchButton;

  public final TagsFieldView tagsField;

  private IntervalPickerBinding(RelativeLayout rootView, LinearLayout content,
      RelativeLayout container, ImageView icon,
      DoubleDayPaidIntervalPickerView picker, TextView titleText,
      TextView subtitleText, MediaManagerView mediaManager,
      NotePickerView notes, SwitchButton switchButton,
      TagsFieldView tagsField) {
    this.rootView = rootView;
    this.content = content;
    this.container = container;
    this.icon = icon;
    this.picker = picker;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.mediaManager = mediaManager;
    this.notes = notes;
    this.switchButton = switchButton;
    this.tagsField = tagsField;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static IntervalPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the binding root is the layout itself. attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(2131493326, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException with the resource name of the first view not found, in the order
   * checked below.
   */
  public static IntervalPickerBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131296828;
      LinearLayout content = ViewBindings.findChildViewById(rootView, 2131296828);
      if (content == null) {
        break missingId;
      }

      // The container is the root itself, taken by cast instead of lookup, because
      // findChildViewById searches only below the root. A root that is not a RelativeLayout throws
      // ClassCastException here, after content is found but before icon is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = 2131297272;
      ImageView icon = ViewBindings.findChildViewById(rootView, 2131297272);
      if (icon == null) {
        break missingId;
      }

      id = 2131297383;
      DoubleDayPaidIntervalPickerView picker = ViewBindings.findChildViewById(rootView, 2131297383);
      if (picker == null) {
        break missingId;
      }

      id = 2131297423;
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131297423);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297713;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131297713);
      if (subtitleText == null) {
        break missingId;
      }

      // This is the same id as mediaManager in EventEditBinding. Each binding searches only its
      // own root, so the two do not clash.
      id = 2131297977;
      MediaManagerView mediaManager = ViewBindings.findChildViewById(rootView, 2131297977);
      if (mediaManager == null) {
        break missingId;
      }

      id = 2131298045;
      NotePickerView notes = ViewBindings.findChildViewById(rootView, 2131298045);
      if (notes == null) {
        break missingId;
      }

      id = 2131298330;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, 2131298330);
      if (switchButton == null) {
        break missingId;
      }

      id = 2131298362;
      TagsFieldView tagsField = ViewBindings.findChildViewById(rootView, 2131298362);
      if (tagsField == null) {
        break missingId;
      }

      // This repeats the cast from the container step, so rootView and container end up identical.
      return new IntervalPickerBinding((RelativeLayout) rootView, content, container, icon, picker,
          titleText, subtitleText, mediaManager, notes, switchButton, tagsField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
