/*
 * Binds a RelativeLayout root to sixteen required children. These are platform widgets
 * (LinearLayout, RelativeLayout, GridLayout, ImageButton and five TextViews), a Material ChipGroup
 * and six app-specific views. inflate produces the tree and passes its root to bind, which
 * resolves each child by id in a fixed sequence. The binding is built only if all sixteen are
 * present. A missing child ends the sequence at once and surfaces as a NullPointerException
 * carrying that child's resource name, so callers never see null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView;

public final class EventEditBinding implements ViewBinding {
  /**
   * Root of the layout; a different object from the container field, which is a RelativeLayout
   * found among the root's descendants.
   */
  private final RelativeLayout rootView;

  public final LinearLayout layout;

  /**
   * Resolved by id like every other child; findChildViewById never matches the root itself, so
   * this cannot be the root even if the root shares its type.
   */
  public final RelativeLayout container;

  public final GridLayout grid;

  public final ChipGroup chips;

  public final ImageButton button;

  public final IntervalView interval;

  public final TextView startText;

  public final TextView endText;

  public final TextView totalText;

  public final TextView hoursText;

  public final TextView dateText;

  public final MediaManagerView mediaManager;

  public final PaidIndicatorView paidIndicator;

  public final DateIntervalFieldView dateInterval;

  public final EventJobView eventJob;

  public final IconColorView iconColor;

  private EventEditBinding(RelativeLayout rootView, LinearLayout layout,
      RelativeLayout container, GridLayout grid, ChipGroup chips,
      ImageButton button, IntervalView interval, TextView startText,
      TextView endText, TextView totalText, TextView hoursText,
      TextView dateText, MediaManagerView mediaManager,
      PaidIndicatorView paidIndicator, DateIntervalFieldView dateInterval,
      EventJobView eventJob, IconColorView iconColor) {
    this.rootView = rootView;
    this.layout = layout;
    this.container = container;
    this.grid = grid;
    this.chips = chips;
    this.button = button;
    this.interval = interval;
    this.startText = startText;
    this.endText = endText;
    this.totalText = totalText;
    this.hoursText = hoursText;
    this.dateText = dateText;
    this.mediaManager = mediaManager;
    this.paidIndicator = paidIndicator;
    this.dateInterval = dateInterval;
    this.eventJob = eventJob;
    this.iconColor = iconColor;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static EventEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params only; the returned root is attached below, and only when
    // attachToParent is true.
    View root = inflater.inflate(2131493325, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  public static EventEditBinding bind(View rootView) {
    int id;
    missingId: {
      // Each step records its id before the lookup so the failure path can name the exact view
      // that returned null.
      id = 2131296749;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, 2131296749);
      if (layout == null) {
        break missingId;
      }

      id = 2131296815;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, 2131296815);
      if (container == null) {
        break missingId;
      }

      id = 2131296877;
      GridLayout grid = ViewBindings.findChildViewById(rootView, 2131296877);
      if (grid == null) {
        break missingId;
      }

      id = 2131297029;
      ChipGroup chips = ViewBindings.findChildViewById(rootView, 2131297029);
      if (chips == null) {
        break missingId;
      }

      id = 2131297201;
      ImageButton button = ViewBindings.findChildViewById(rootView, 2131297201);
      if (button == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view with this id but another class fails with
      // ClassCastException at this assignment rather than breaking out to the missing-view
      // message.
      id = 2131297384;
      IntervalView interval = ViewBindings.findChildViewById(rootView, 2131297384);
      if (interval == null) {
        break missingId;
      }

      id = 2131297513;
      TextView startText = ViewBindings.findChildViewById(rootView, 2131297513);
      if (startText == null) {
        break missingId;
      }

      id = 2131297530;
      TextView endText = ViewBindings.findChildViewById(rootView, 2131297530);
      if (endText == null) {
        break missingId;
      }

      id = 2131297532;
      TextView totalText = ViewBindings.findChildViewById(rootView, 2131297532);
      if (totalText == null) {
        break missingId;
      }

      id = 2131297608;
      TextView hoursText = ViewBindings.findChildViewById(rootView, 2131297608);
      if (hoursText == null) {
        break missingId;
      }

      id = 2131297682;
      TextView dateText = ViewBindings.findChildViewById(rootView, 2131297682);
      if (dateText == null) {
        break missingId;
      }

      // The same id value is looked up as mediaManagerView in IntervalPickerBinding; each binding
      // resolves it only beneath its own root, so the two never collide.
      id = 2131297977;
      MediaManagerView mediaManager = ViewBindings.findChildViewById(rootView, 2131297977);
      if (mediaManager == null) {
        break missingId;
      }

      id = 2131298087;
      PaidIndicatorView paidIndicator = ViewBindings.findChildViewById(rootView, 2131298087);
      if (paidIndicator == null) {
        break missingId;
      }

      id = 2131298529;
      DateIntervalFieldView dateInterval = ViewBindings.findChildViewById(rootView, 2131298529);
      if (dateInterval == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView eventJob = ViewBindings.findChildViewById(rootView, 2131298533);
      if (eventJob == null) {
        break missingId;
      }

      id = 2131298535;
      IconColorView iconColor = ViewBindings.findChildViewById(rootView, 2131298535);
      if (iconColor == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root comes last, after all sixteen lookups; a root of
      // another type therefore passes every child check and only then throws ClassCastException.
      return new EventEditBinding((RelativeLayout) rootView, layout, container, grid, chips, button,
          interval, startText, endText, totalText, hoursText, dateText, mediaManager, paidIndicator,
          dateInterval, eventJob, iconColor);
    }
    // getResourceName converts the recorded id to package:type/entry form so the message names the
    // layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
