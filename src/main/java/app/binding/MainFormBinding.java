/*
 * Wraps the views of the main_form layout, a LinearLayout holding fifteen children, from the icon
 * colour and interval views through text fields to an image button, a chip group and a media
 * manager. inflate builds the layout and passes it to bind, which fetches every child by id in a
 * fixed order and either constructs the binding or throws naming the first id it could not find.
 * Fields are final and set once in the private constructor, so a binding stays tied to the view
 * tree it was built from.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView;

/**
 * Binds main_form.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class MainFormBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconColorView iconColor;

  @NonNull
  public final IntervalView intervalView;

  @NonNull
  public final PaidIndicatorView paidIndicator;

  @NonNull
  public final DateIntervalFieldView dateInterval;

  @NonNull
  public final EventJobView eventJob;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView unit;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final MediaManagerView mediaManager;

  /**
   * Only bind calls this, after all fifteen lookups have succeeded, so no argument reaches it as
   * null.
   */
  private MainFormBinding(@NonNull LinearLayout rootView, @NonNull IconColorView iconColor,
      @NonNull IntervalView intervalView, @NonNull PaidIndicatorView paidIndicator,
      @NonNull DateIntervalFieldView dateInterval, @NonNull EventJobView eventJob,
      @NonNull TextView summary, @NonNull TextView value, @NonNull TextView amount,
      @NonNull TextView label, @NonNull TextView hint, @NonNull TextView subtitle,
      @NonNull TextView unit, @NonNull ImageButton button, @NonNull ChipGroup chipGroup,
      @NonNull MediaManagerView mediaManager) {
    this.rootView = rootView;
    this.iconColor = iconColor;
    this.intervalView = intervalView;
    this.paidIndicator = paidIndicator;
    this.dateInterval = dateInterval;
    this.eventJob = eventJob;
    this.summary = summary;
    this.value = value;
    this.amount = amount;
    this.label = label;
    this.hint = hint;
    this.subtitle = subtitle;
    this.unit = unit;
    this.button = button;
    this.chipGroup = chipGroup;
    this.mediaManager = mediaManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params for the
    // root from the parent's type without adding it; attaching is done separately below.
    View root = inflater.inflate(R.layout.main_form, parent, false);
    // parent is nullable, but attachToParent true with a null parent ends in a
    // NullPointerException at addView, so callers that attach must pass a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFormBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // The labelled block acts as a single exit: every failed lookup breaks to the code after it
    // with id still holding the id that was searched, and the return inside is reached only when
    // all lookups found a view.
    missingId: {
      id = R.id.icon_color;
      // findChildViewById searches the descendants of rootView and returns null when none has this
      // id; the result is cast to the declared variable type, so a view of another class under
      // this id throws ClassCastException here instead of taking the missing-view path.
      IconColorView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.interval_view;
      IntervalView intervalView = ViewBindings.findChildViewById(rootView, id);
      if (intervalView == null) {
        break missingId;
      }

      id = R.id.paid_indicator;
      PaidIndicatorView paidIndicator = ViewBindings.findChildViewById(rootView, id);
      if (paidIndicator == null) {
        break missingId;
      }

      id = R.id.date_interval;
      DateIntervalFieldView dateInterval = ViewBindings.findChildViewById(rootView, id);
      if (dateInterval == null) {
        break missingId;
      }

      id = R.id.event_job;
      EventJobView eventJob = ViewBindings.findChildViewById(rootView, id);
      if (eventJob == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.chip_group;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.media_manager;
      MediaManagerView mediaManager = ViewBindings.findChildViewById(rootView, id);
      if (mediaManager == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout; a root of any other type throws
      // ClassCastException here even when every child exists.
      return new MainFormBinding((LinearLayout) rootView, iconColor, intervalView, paidIndicator,
          dateInterval, eventJob, summary, value, amount, label, hint, subtitle, unit, button,
          chipGroup, mediaManager);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
