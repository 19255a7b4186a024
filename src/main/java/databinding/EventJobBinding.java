/*
 * Holds typed references to the seventeen child views of the holiday card layout: icon, labels,
 * action button, date range, time, duration, hours, pay, note, tag chips and media manager.
 * inflate builds the layout against an optional parent and passes it to bind. bind resolves each
 * child by ID in a fixed order before the private constructor stores them, and getRoot returns the
 * LinearLayout root. The references are public and final, so callers reach each view directly once
 * binding has succeeded.
 */
package databinding;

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

import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView;

/**
 * Binds event_job_holiday.xml, the holiday card of HolidayView. app.binding.EventJobBinding binds
 * event_job.xml, the PDF note row: another set of views under the same class name.
 */
public final class EventJobBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, typed as the LinearLayout that bind requires
   * the root to be.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconColorView iconColor;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final DateIntervalFieldView dateInterval;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView hoursText;

  @NonNull
  public final TextView payText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final EventJobView eventJob;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final MediaManagerView mediaManager;

  private EventJobBinding(@NonNull LinearLayout rootView, @NonNull IconColorView iconColor,
      @NonNull TextView labelText, @NonNull ImageButton actionButton,
      @NonNull DateIntervalFieldView dateInterval, @NonNull TextView subtitleText,
      @NonNull TextView dateText, @NonNull TextView hoursText, @NonNull TextView payText,
      @NonNull TextView timeText, @NonNull TextView durationText, @NonNull TextView titleText,
      @NonNull TextView startText, @NonNull TextView endText, @NonNull EventJobView eventJob,
      @NonNull TextView noteText, @NonNull ChipGroup chipGroup,
      @NonNull MediaManagerView mediaManager) {
    this.rootView = rootView;
    this.iconColor = iconColor;
    this.labelText = labelText;
    this.actionButton = actionButton;
    this.dateInterval = dateInterval;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.hoursText = hoursText;
    this.payText = payText;
    this.timeText = timeText;
    this.durationText = durationText;
    this.titleText = titleText;
    this.startText = startText;
    this.endText = endText;
    this.eventJob = eventJob;
    this.noteText = noteText;
    this.chipGroup = chipGroup;
    this.mediaManager = mediaManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout_ attributes become LayoutParams of that parent's
    // type, while false stops the inflater from attaching the view itself.
    View root = inflater.inflate(R.layout.event_job_holiday, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException; with false, a null parent is allowed and the root stays detached.
    if (attachToParent) {
      // The root is added as the parent's last child and keeps the LayoutParams made during
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventJobBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // Any failed lookup jumps past the return straight to the throw, with id left at that view's
    // ID. Because the lookups run in the listed order, when several views are absent only the
    // earliest is reported, starting with icon_color.
    missingId: {
      id = R.id.icon_color;
      IconColorView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.action_button;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.date_interval;
      DateIntervalFieldView dateInterval = ViewBindings.findChildViewById(rootView, id);
      if (dateInterval == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.hours_text;
      TextView hoursText = ViewBindings.findChildViewById(rootView, id);
      if (hoursText == null) {
        break missingId;
      }

      id = R.id.pay_text;
      TextView payText = ViewBindings.findChildViewById(rootView, id);
      if (payText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.start_text;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.end_text;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.event_job;
      EventJobView eventJob = ViewBindings.findChildViewById(rootView, id);
      if (eventJob == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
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

      // The cast assumes the inflated root is a LinearLayout; a layout with another root type
      // throws ClassCastException here, after all seventeen lookups have passed.
      return new EventJobBinding((LinearLayout) rootView, iconColor, labelText, actionButton,
          dateInterval, subtitleText, dateText, hoursText, payText, timeText, durationText,
          titleText, startText, endText, eventJob, noteText, chipGroup, mediaManager);
    }
    // For example, if note_text were absent, id holds R.id.note_text here, and the message ends
    // with its full resource name in package:id/note_text form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
