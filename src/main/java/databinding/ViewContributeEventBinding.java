/*
 * Holds typed references to the fifteen child views of the contribution event layout. These are an
 * icon, type and value labels, a paid indicator, a category container with its image and label, a
 * date range, an interval view, a duration value, a job view, a note with its expand button, tag
 * chips and a media manager. inflate builds the layout against an optional parent and passes it to
 * bind. bind resolves each ID in a fixed order before the private constructor stores them, and
 * getRoot returns the LinearLayout root.
 */
package databinding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * Binds view_contribute_event.xml. bind throws when one of the child views is missing, so every
 * field is non-null.
 */
public final class ViewContributeEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconColorView viewIconColor;

  @NonNull
  public final TextView lblContributeType;

  @NonNull
  public final TextView lblContributeValue;

  @NonNull
  public final PaidIndicatorView paidIndicatorView;

  /**
   * bind looks up containerCategory, imgCategory and lblCategory separately, so the layout must
   * give each of the three its own ID.
   */
  @NonNull
  public final LinearLayout containerCategory;

  @NonNull
  public final ImageView imgCategory;

  @NonNull
  public final TextView lblCategory;

  @NonNull
  public final DateIntervalFieldView viewDateInterval;

  @NonNull
  public final IntervalView intervalView;

  @NonNull
  public final TextView lblDurationValue;

  @NonNull
  public final EventJobView viewEventJob;

  @NonNull
  public final TextView lblNote;

  @NonNull
  public final ImageButton imgBtnExpandNote;

  @NonNull
  public final ChipGroup eventTagsGroup;

  @NonNull
  public final MediaManagerView mediaManagerView;

  private ViewContributeEventBinding(@NonNull LinearLayout rootView,
      @NonNull IconColorView viewIconColor, @NonNull TextView lblContributeType,
      @NonNull TextView lblContributeValue, @NonNull PaidIndicatorView paidIndicatorView,
      @NonNull LinearLayout containerCategory, @NonNull ImageView imgCategory,
      @NonNull TextView lblCategory, @NonNull DateIntervalFieldView viewDateInterval,
      @NonNull IntervalView intervalView, @NonNull TextView lblDurationValue,
      @NonNull EventJobView viewEventJob, @NonNull TextView lblNote,
      @NonNull ImageButton imgBtnExpandNote, @NonNull ChipGroup eventTagsGroup,
      @NonNull MediaManagerView mediaManagerView) {
    this.rootView = rootView;
    this.viewIconColor = viewIconColor;
    this.lblContributeType = lblContributeType;
    this.lblContributeValue = lblContributeValue;
    this.paidIndicatorView = paidIndicatorView;
    this.containerCategory = containerCategory;
    this.imgCategory = imgCategory;
    this.lblCategory = lblCategory;
    this.viewDateInterval = viewDateInterval;
    this.intervalView = intervalView;
    this.lblDurationValue = lblDurationValue;
    this.viewEventJob = viewEventJob;
    this.lblNote = lblNote;
    this.imgBtnExpandNote = imgBtnExpandNote;
    this.eventTagsGroup = eventTagsGroup;
    this.mediaManagerView = mediaManagerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContributeEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent gives the root LayoutParams of that parent's type, while false
    // leaves attaching to the step below.
    View root = inflater.inflate(R.layout.view_contribute_event, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException;
    // with false, a null parent is accepted and the root stays detached.
    if (attachToParent) {
      // The root is added as the parent's last child and keeps the LayoutParams made during
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContributeEventBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // A failed lookup breaks out while id still holds the ID just tried, so the throw below can
    // name it. Because the lookups run in the listed order, view_icon_color is reported first when
    // several views are absent.
    missingId: {
      id = R.id.view_icon_color;
      IconColorView viewIconColor = ViewBindings.findChildViewById(rootView, id);
      if (viewIconColor == null) {
        break missingId;
      }

      id = R.id.lbl_contribute_type;
      TextView lblContributeType = ViewBindings.findChildViewById(rootView, id);
      if (lblContributeType == null) {
        break missingId;
      }

      id = R.id.lbl_contribute_value;
      TextView lblContributeValue = ViewBindings.findChildViewById(rootView, id);
      if (lblContributeValue == null) {
        break missingId;
      }

      id = R.id.paid_indicator_view;
      PaidIndicatorView paidIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (paidIndicatorView == null) {
        break missingId;
      }

      id = R.id.container_category;
      LinearLayout containerCategory = ViewBindings.findChildViewById(rootView, id);
      if (containerCategory == null) {
        break missingId;
      }

      id = R.id.img_category;
      ImageView imgCategory = ViewBindings.findChildViewById(rootView, id);
      if (imgCategory == null) {
        break missingId;
      }

      id = R.id.lbl_category;
      TextView lblCategory = ViewBindings.findChildViewById(rootView, id);
      if (lblCategory == null) {
        break missingId;
      }

      id = R.id.view_date_interval;
      DateIntervalFieldView viewDateInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewDateInterval == null) {
        break missingId;
      }

      id = R.id.interval_view;
      IntervalView intervalView = ViewBindings.findChildViewById(rootView, id);
      if (intervalView == null) {
        break missingId;
      }

      id = R.id.lbl_duration_value;
      TextView lblDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (lblDurationValue == null) {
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

      id = R.id.img_btn_expand_note;
      ImageButton imgBtnExpandNote = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnExpandNote == null) {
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

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException after all fifteen lookups have passed.
      return new ViewContributeEventBinding((LinearLayout) rootView, viewIconColor,
          lblContributeType, lblContributeValue, paidIndicatorView, containerCategory, imgCategory,
          lblCategory, viewDateInterval, intervalView, lblDurationValue, viewEventJob, lblNote,
          imgBtnExpandNote, eventTagsGroup, mediaManagerView);
    }
    // If img_btn_expand_note were absent, id holds R.id.img_btn_expand_note here, and the message
    // ends with its full name in package:id/img_btn_expand_note form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
