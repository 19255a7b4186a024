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
 * Binding for one inflated layout. It holds the root and every child view that layout must
 * contain. Every field is non-null once an instance exists, because bind never constructs one when
 * any lookup fails.
 */
public final class IntervalEventBinding implements ViewBinding {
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
  public final LinearLayout seventhLayout;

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
  public final TextView durationText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final VerticalDateIntervalFieldView dateIntervalView;

  @NonNull
  public final EventJobView eventJobView;

  /**
   * Private so that instances come only from bind, which has already found every view. The
   * arguments are stored without further checks.
   */
  private IntervalEventBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout,
      @NonNull LinearLayout fourthLayout, @NonNull LinearLayout fifthLayout,
      @NonNull LinearLayout sixthLayout, @NonNull LinearLayout seventhLayout,
      @NonNull IconColorView iconColorView, @NonNull IntervalView intervalView,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView startText,
      @NonNull TextView endText, @NonNull TextView durationText, @NonNull TextView valueText,
      @NonNull VerticalDateIntervalFieldView dateIntervalView, @NonNull EventJobView eventJobView) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.seventhLayout = seventhLayout;
    this.iconColorView = iconColorView;
    this.intervalView = intervalView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.startText = startText;
    this.endText = endText;
    this.durationText = durationText;
    this.valueText = valueText;
    this.dateIntervalView = dateIntervalView;
    this.eventJobView = eventJobView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the view passed to bind, typed as RelativeLayout because bind casts it that way.
    return rootView;
  }

  @NonNull
  public static IntervalEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching. Inflating with attach true returns the
    // parent instead of the new layout, and bind needs the layout root itself. Passing the parent
    // still lets it supply layout params for the root.
    View root = inflater.inflate(2131493259, parent, false);
    // When attachToParent is true the parent must be non-null despite its annotation, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalEventBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup. After a break it still holds the identifier of the view
    // that was not found.
    int id;
    // Each null lookup breaks out of this block, so only a complete set of views reaches the
    // constructor. Lookups run in this order, so when several views are absent only the earliest
    // one is reported.
    missingId: {
      id = 2131296750;
      // findChildViewById searches the descendants of rootView. The result is cast to the declared
      // type at the assignment, so a view of another type under this id fails with
      // ClassCastException, not with the missing-view exception.
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131296753;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131296754;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131296815;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131296830;
      LinearLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = 2131296850;
      LinearLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131296900;
      LinearLayout seventhLayout = ViewBindings.findChildViewById(rootView, id);
      if (seventhLayout == null) {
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

      id = 2131297497;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297500;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297511;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = 2131297682;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = 2131297829;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131297834;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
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

      // The cast requires the root to be a RelativeLayout. Any other root type throws
      // ClassCastException even when every child was found.
      return new IntervalEventBinding((RelativeLayout) rootView, firstLayout, secondLayout,
          thirdLayout, fourthLayout, fifthLayout, sixthLayout, seventhLayout, iconColorView,
          intervalView, titleText, subtitleText, startText, endText, durationText, valueText,
          dateIntervalView, eventJobView);
    }
    // Reached only through a break. getResourceName turns the id into its resource name for the
    // message, and itself throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
