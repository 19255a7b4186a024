/*
 * Inflates or wraps the event_detail2 layout and gives callers direct references to its eight
 * child views, typed as the platform, Material and app view classes the layout declares. inflate
 * builds the view tree and passes its root to bind. bind looks up each child by id in a fixed
 * order, then either builds the binding or throws, naming the first id it could not find. The
 * object holds nothing beyond these final references, so callers reach views through the public
 * fields and the root through getRoot.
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

import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView;

/**
 * Binds event_detail2.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class EventDetailBinding2 implements ViewBinding {
  /**
   * bind casts the passed root to LinearLayout, so the layout's top element must be of that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public final fields let callers use the views without findViewById. They are assigned once, in
   * the constructor, and cannot be replaced afterwards.
   */
  @NonNull
  public final IconColorView viewIconColor;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageButton imgBtnExpandNote;

  @NonNull
  public final DateIntervalFieldView viewDateInterval;

  @NonNull
  public final EventJobView viewEventJob;

  @NonNull
  public final TextView lblNote;

  @NonNull
  public final ChipGroup eventTagsGroup;

  @NonNull
  public final MediaManagerView mediaManagerView;

  /**
   * Private, so bind is the only way in, and bind checks all eight children first. Argument order
   * must match bind's call: subtitleText and lblNote are both TextView, so swapping them would
   * still compile but would wire the wrong views.
   */
  private EventDetailBinding2(@NonNull LinearLayout rootView, @NonNull IconColorView viewIconColor,
      @NonNull TextView subtitleText, @NonNull ImageButton imgBtnExpandNote,
      @NonNull DateIntervalFieldView viewDateInterval, @NonNull EventJobView viewEventJob,
      @NonNull TextView lblNote, @NonNull ChipGroup eventTagsGroup,
      @NonNull MediaManagerView mediaManagerView) {
    this.rootView = rootView;
    this.viewIconColor = viewIconColor;
    this.subtitleText = subtitleText;
    this.imgBtnExpandNote = imgBtnExpandNote;
    this.viewDateInterval = viewDateInterval;
    this.viewEventJob = viewEventJob;
    this.lblNote = lblNote;
    this.eventTagsGroup = eventTagsGroup;
    this.mediaManagerView = mediaManagerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDetailBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout's own root instead of
    // parent, and bind needs that root; parent, when given, still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.event_detail2, parent, false);
    // A true attachToParent requires a non-null parent; with null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, the root added just above stays inside parent while the exception
    // propagates.
    return bind(root);
  }

  @NonNull
  public static EventDetailBinding2 bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // Each step writes id before searching, so after a break id still names the failing view. If
    // both subtitle_text and lbl_note are absent, the block stops at subtitle_text and reports
    // only that one.
    missingId: {
      id = R.id.view_icon_color;
      // The result is cast to the local's declared type, so a view of another class under this id
      // throws ClassCastException here instead of coming back null.
      IconColorView viewIconColor = ViewBindings.findChildViewById(rootView, id);
      if (viewIconColor == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.img_btn_expand_note;
      ImageButton imgBtnExpandNote = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnExpandNote == null) {
        break missingId;
      }

      id = R.id.view_date_interval;
      DateIntervalFieldView viewDateInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewDateInterval == null) {
        break missingId;
      }

      id = R.id.view_event_job;
      EventJobView viewEventJob = ViewBindings.findChildViewById(rootView, id);
      if (viewEventJob == null) {
        break missingId;
      }

      id = R.id.lbl_note;
      TextView lblNote = ViewBindings.findChildViewById(rootView, id);
      if (lblNote == null) {
        break missingId;
      }

      id = R.id.event_tags_group;
      ChipGroup eventTagsGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventTagsGroup == null) {
        break missingId;
      }

      id = R.id.media_manager_view;
      MediaManagerView mediaManagerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaManagerView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all eight lookups succeed, so a root of another
      // class surfaces as ClassCastException, not as the missing-view error.
      return new EventDetailBinding2((LinearLayout) rootView, viewIconColor, subtitleText,
          imgBtnExpandNote, viewDateInterval, viewEventJob, lblNote, eventTagsGroup,
          mediaManagerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
