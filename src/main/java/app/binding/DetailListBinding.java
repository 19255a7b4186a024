/*
 * The binding covers a start side and an end side, each with a container and labels for day,
 * weekday and month, plus a day-count container with one label. inflate inflates against the
 * parent but attaches only on request, then hands the root to bind. bind looks up all ten child
 * views in field order and builds the binding only when every one is found. Callers fill the
 * labels through the public fields and place the whole view through getRoot.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds detail_list.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class DetailListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field, containers and labels alike, is found by searching from the root view, not from
   * one of these containers.
   */
  @NonNull
  public final LinearLayout containerStart;

  @NonNull
  public final TextView lblStartDay;

  @NonNull
  public final TextView lblStartDayOfWeek;

  @NonNull
  public final TextView lblStartMonth;

  @NonNull
  public final LinearLayout containerEnd;

  @NonNull
  public final TextView lblEndDay;

  @NonNull
  public final TextView lblEndDayOfWeek;

  @NonNull
  public final TextView lblEndMonth;

  @NonNull
  public final LinearLayout containerDateCount;

  @NonNull
  public final TextView lblDaysCount;

  private DetailListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerStart,
      @NonNull TextView lblStartDay, @NonNull TextView lblStartDayOfWeek,
      @NonNull TextView lblStartMonth, @NonNull LinearLayout containerEnd,
      @NonNull TextView lblEndDay, @NonNull TextView lblEndDayOfWeek, @NonNull TextView lblEndMonth,
      @NonNull LinearLayout containerDateCount, @NonNull TextView lblDaysCount) {
    this.rootView = rootView;
    this.containerStart = containerStart;
    this.lblStartDay = lblStartDay;
    this.lblStartDayOfWeek = lblStartDayOfWeek;
    this.lblStartMonth = lblStartMonth;
    this.containerEnd = containerEnd;
    this.lblEndDay = lblEndDay;
    this.lblEndDayOfWeek = lblEndDayOfWeek;
    this.lblEndMonth = lblEndMonth;
    this.containerDateCount = containerDateCount;
    this.lblDaysCount = lblDaysCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent so the root gets its layout params, but not attached, so attaching
    // stays under attachToParent.
    View root = inflater.inflate(R.layout.detail_list, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailListBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // Ten lookups in field order. id is set before each one, so the first view not found is the
    // one named in the exception.
    missingId: {
      id = R.id.container_start;
      LinearLayout containerStart = ViewBindings.findChildViewById(rootView, id);
      if (containerStart == null) {
        break missingId;
      }

      id = R.id.lbl_start_day;
      TextView lblStartDay = ViewBindings.findChildViewById(rootView, id);
      if (lblStartDay == null) {
        break missingId;
      }

      id = R.id.lbl_start_day_of_week;
      TextView lblStartDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (lblStartDayOfWeek == null) {
        break missingId;
      }

      id = R.id.lbl_start_month;
      TextView lblStartMonth = ViewBindings.findChildViewById(rootView, id);
      if (lblStartMonth == null) {
        break missingId;
      }

      id = R.id.container_end;
      LinearLayout containerEnd = ViewBindings.findChildViewById(rootView, id);
      if (containerEnd == null) {
        break missingId;
      }

      id = R.id.lbl_end_day;
      TextView lblEndDay = ViewBindings.findChildViewById(rootView, id);
      if (lblEndDay == null) {
        break missingId;
      }

      id = R.id.lbl_end_day_of_week;
      TextView lblEndDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (lblEndDayOfWeek == null) {
        break missingId;
      }

      id = R.id.lbl_end_month;
      TextView lblEndMonth = ViewBindings.findChildViewById(rootView, id);
      if (lblEndMonth == null) {
        break missingId;
      }

      id = R.id.container_date_count;
      LinearLayout containerDateCount = ViewBindings.findChildViewById(rootView, id);
      if (containerDateCount == null) {
        break missingId;
      }

      id = R.id.lbl_days_count;
      TextView lblDaysCount = ViewBindings.findChildViewById(rootView, id);
      if (lblDaysCount == null) {
        break missingId;
      }

      // Reached only when all ten views were found. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new DetailListBinding((LinearLayout) rootView, containerStart, lblStartDay,
          lblStartDayOfWeek, lblStartMonth, containerEnd, lblEndDay, lblEndDayOfWeek, lblEndMonth,
          containerDateCount, lblDaysCount);
    }
    // Gives the id in package:type/entry form. An id with no name in the resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
