package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.VerticalDateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;

/**
 * Binding for a layout with one LinearLayout and two TextViews fewer than IntervalEventBinding.
 * Every field is non-null once constructed, because bind rejects any layout missing one of these
 * views.
 */
public final class IntervalEventCompactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final LinearLayout sixthLayout;

  @NonNull
  public final IconColorView iconColorView;

  @NonNull
  public final IntervalView intervalView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final VerticalDateIntervalFieldView dateIntervalView;

  @NonNull
  public final EventJobView eventJobView;

  /**
   * Only bind calls this, after every view has been found. The arguments follow lookup order, and
   * swapping two of the same type would still compile.
   */
  private IntervalEventCompactBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout thirdLayout, @NonNull LinearLayout fourthLayout,
      @NonNull LinearLayout fifthLayout, @NonNull LinearLayout sixthLayout,
      @NonNull IconColorView iconColorView, @NonNull IntervalView intervalView,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView startText,
      @NonNull TextView endText, @NonNull VerticalDateIntervalFieldView dateIntervalView,
      @NonNull EventJobView eventJobView) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.iconColorView = iconColorView;
    this.intervalView = intervalView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.startText = startText;
    this.endText = endText;
    this.dateIntervalView = dateIntervalView;
    this.eventJobView = eventJobView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalEventCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false because an attaching inflate returns the parent, while bind needs
    // the new root. The parent still supplies layout params.
    View root = inflater.inflate(2131493260, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalEventCompactBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was absent.
    int id;
    // The first absent view in this order breaks out of the block, and only that one is reported.
    missingId: {
      id = 2131296750;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      // Field names do not follow the ids of same-named fields in IntervalEventBinding.
      // secondLayout here uses that class's thirdLayout id. titleText, subtitleText, startText and
      // endText use the ids of its startText, endText, durationText and valueText. Code shared
      // between the two bindings must match views by id, not by name.
      id = 2131296754;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131296815;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131296830;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131296850;
      LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = 2131296900;
      LinearLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131297272;
      IconColorView iconColorView = ViewBindings.findChildViewById(rootView, id);
      if (iconColorView == null) {
        break missingId;
      }

      id = 2131297386;
      IntervalView intervalView = ViewBindings.findChildViewById(rootView, id);
      if (intervalView == null) {
        break missingId;
      }

      id = 2131297511;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297682;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297829;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = 2131297834;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = 2131298529;
      VerticalDateIntervalFieldView dateIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (dateIntervalView == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView eventJobView = ViewBindings.findChildViewById(rootView, id);
      if (eventJobView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new IntervalEventCompactBinding((RelativeLayout) rootView, firstLayout, secondLayout,
          thirdLayout, fourthLayout, fifthLayout, sixthLayout, iconColorView, intervalView,
          titleText, subtitleText, startText, endText, dateIntervalView, eventJobView);
    }
    // getResourceName builds the message from the id and throws Resources.NotFoundException if the
    // id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
