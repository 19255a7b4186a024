/*
 * Binds the views of a layout rooted at a RelativeLayout that combines a media manager, a
 * working-interval view, a date-interval field, an event-job view, an icon-color view, a
 * multi-color view, a paid indicator, a tag chip group, a title, an action button, a frame, a
 * spacer and two containers. inflate builds the tree and calls bind, which looks up fourteen
 * required descendants in order and passes them to the private constructor; a single missing one
 * makes bind throw. Several id values here also appear in EventJobDetailsBinding for views of the
 * same types, but each binding searches only the tree it is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import solrilix.bsg.essenceguikit.views.MultiColorView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView;
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView;
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView;
import solrilix.bsg.workinghours4b.gui.views.interval.WorkingIntervalView;
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView;

public final class MediaIntervalBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; bind casts the root to this type only after all
   * lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerDateIntervalExtras;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ChipGroup eventTagsGroup;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MediaManagerView mediaManagerView;

  @NonNull
  public final PaidIndicatorView paidIndicatorView;

  /**
   * Required like every other field: a layout without this Space fails bind even though the view
   * draws nothing.
   */
  @NonNull
  public final Space spacer;

  @NonNull
  public final MultiColorView colorView;

  @NonNull
  public final DateIntervalFieldView viewDateInterval;

  @NonNull
  public final EventJobView viewEventJob;

  @NonNull
  public final IconColorView viewIconColor;

  @NonNull
  public final WorkingIntervalView workingIntervalView;

  /**
   * Private, so every instance comes from bind with all fourteen views already checked non-null.
   */
  private MediaIntervalBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerDateIntervalExtras, @NonNull FrameLayout frameLayout,
      @NonNull RelativeLayout contentLayout, @NonNull ChipGroup eventTagsGroup,
      @NonNull ImageButton actionButton, @NonNull TextView titleText,
      @NonNull MediaManagerView mediaManagerView, @NonNull PaidIndicatorView paidIndicatorView,
      @NonNull Space spacer, @NonNull MultiColorView colorView,
      @NonNull DateIntervalFieldView viewDateInterval, @NonNull EventJobView viewEventJob,
      @NonNull IconColorView viewIconColor, @NonNull WorkingIntervalView workingIntervalView) {
    this.rootView = rootView;
    this.containerDateIntervalExtras = containerDateIntervalExtras;
    this.frameLayout = frameLayout;
    this.contentLayout = contentLayout;
    this.eventTagsGroup = eventTagsGroup;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.mediaManagerView = mediaManagerView;
    this.paidIndicatorView = paidIndicatorView;
    this.spacer = spacer;
    this.colorView = colorView;
    this.viewDateInterval = viewDateInterval;
    this.viewEventJob = viewEventJob;
    this.viewIconColor = viewIconColor;
    this.workingIntervalView = workingIntervalView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with true, addView is called on it.
   */
  @NonNull
  public static MediaIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout-param generation only; attaching, when asked, is done by the
    // addView below.
    View root = inflater.inflate(2131493330, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with root already added to parent.
    return bind(root);
  }

  @NonNull
  public static MediaIntervalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id set to the id just tried; falling out of the block is the
    // only way to reach the throw. If rootView is not a ViewGroup, findChildViewById returns null
    // at once and the first id is the one reported.
    missingId: {
      id = 2131296749;
      LinearLayout containerDateIntervalExtras = ViewBindings.findChildViewById(rootView, id);
      if (containerDateIntervalExtras == null) {
        break missingId;
      }

      id = 2131296804;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131296816;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297029;
      ChipGroup eventTagsGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventTagsGroup == null) {
        break missingId;
      }

      id = 2131297202;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131297683;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297977;
      MediaManagerView mediaManagerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaManagerView == null) {
        break missingId;
      }

      id = 2131298087;
      PaidIndicatorView paidIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (paidIndicatorView == null) {
        break missingId;
      }

      id = 2131298249;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131298446;
      MultiColorView colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = 2131298529;
      DateIntervalFieldView viewDateInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewDateInterval == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView viewEventJob = ViewBindings.findChildViewById(rootView, id);
      if (viewEventJob == null) {
        break missingId;
      }

      id = 2131298535;
      IconColorView viewIconColor = ViewBindings.findChildViewById(rootView, id);
      if (viewIconColor == null) {
        break missingId;
      }

      id = 2131298564;
      WorkingIntervalView workingIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (workingIntervalView == null) {
        break missingId;
      }

      // A root of the wrong type is caught only here, as ClassCastException, after every lookup
      // has passed.
      return new MediaIntervalBinding((RelativeLayout) rootView, containerDateIntervalExtras,
          frameLayout, contentLayout, eventTagsGroup, actionButton, titleText, mediaManagerView,
          paidIndicatorView, spacer, colorView, viewDateInterval, viewEventJob, viewIconColor,
          workingIntervalView);
    }
    // getResourceName turns the failing id into its resource name, throwing
    // Resources.NotFoundException if it cannot.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
