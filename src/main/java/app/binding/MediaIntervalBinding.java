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

/**
 * Holds typed references to the views of one inflated layout. Fourteen children are looked up and
 * all are required, spacer included. An instance therefore never has a null field.
 */
public final class MediaIntervalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout childLayout;

  @NonNull
  public final FrameLayout colorFragment;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ChipGroup dateChipGroup;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final TextView jobText;

  @NonNull
  public final MediaManagerView mediaManager;

  @NonNull
  public final PaidIndicatorView paidIndicator;

  @NonNull
  public final Space spacer;

  @NonNull
  public final MultiColorView transactionColorView;

  @NonNull
  public final DateIntervalFieldView transactionTextDate;

  @NonNull
  public final EventJobView transactionView;

  @NonNull
  public final IconColorView typeIcon;

  @NonNull
  public final WorkingIntervalView workingIntervalView;

  private MediaIntervalBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout childLayout, @NonNull FrameLayout colorFragment,
      @NonNull RelativeLayout contentLayout, @NonNull ChipGroup dateChipGroup,
      @NonNull ImageButton imageButton, @NonNull TextView jobText,
      @NonNull MediaManagerView mediaManager, @NonNull PaidIndicatorView paidIndicator,
      @NonNull Space spacer, @NonNull MultiColorView transactionColorView,
      @NonNull DateIntervalFieldView transactionTextDate, @NonNull EventJobView transactionView,
      @NonNull IconColorView typeIcon, @NonNull WorkingIntervalView workingIntervalView) {
    this.rootView = rootView;
    this.childLayout = childLayout;
    this.colorFragment = colorFragment;
    this.contentLayout = contentLayout;
    this.dateChipGroup = dateChipGroup;
    this.imageButton = imageButton;
    this.jobText = jobText;
    this.mediaManager = mediaManager;
    this.paidIndicator = paidIndicator;
    this.spacer = spacer;
    this.transactionColorView = transactionColorView;
    this.transactionTextDate = transactionTextDate;
    this.transactionView = transactionView;
    this.typeIcon = typeIcon;
    this.workingIntervalView = workingIntervalView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This call never attaches, because an attaching inflate returns the parent instead of the new
    // root. Attaching by hand below keeps bind working on the layout's own root. Passing parent
    // still lets the root's layout parameters be built.
    View root = inflater.inflate(2131493330, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the cast in the constructor call throws
   * ClassCastException once all lookups have passed.
   */
  @NonNull
  public static MediaIntervalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id still holding that lookup's id. Falling through to the
    // return means all fourteen were found. When several are missing, only the first in this order
    // is named.
    missingId: {
      id = 2131296749;
      LinearLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = 2131296804;
      FrameLayout colorFragment = ViewBindings.findChildViewById(rootView, id);
      if (colorFragment == null) {
        break missingId;
      }

      id = 2131296816;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297029;
      ChipGroup dateChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (dateChipGroup == null) {
        break missingId;
      }

      id = 2131297202;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131297683;
      TextView jobText = ViewBindings.findChildViewById(rootView, id);
      if (jobText == null) {
        break missingId;
      }

      id = 2131297977;
      MediaManagerView mediaManager = ViewBindings.findChildViewById(rootView, id);
      if (mediaManager == null) {
        break missingId;
      }

      id = 2131298087;
      PaidIndicatorView paidIndicator = ViewBindings.findChildViewById(rootView, id);
      if (paidIndicator == null) {
        break missingId;
      }

      id = 2131298249;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131298446;
      MultiColorView transactionColorView = ViewBindings.findChildViewById(rootView, id);
      if (transactionColorView == null) {
        break missingId;
      }

      id = 2131298529;
      DateIntervalFieldView transactionTextDate = ViewBindings.findChildViewById(rootView, id);
      if (transactionTextDate == null) {
        break missingId;
      }

      id = 2131298533;
      EventJobView transactionView = ViewBindings.findChildViewById(rootView, id);
      if (transactionView == null) {
        break missingId;
      }

      id = 2131298535;
      IconColorView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = 2131298564;
      WorkingIntervalView workingIntervalView = ViewBindings.findChildViewById(rootView, id);
      if (workingIntervalView == null) {
        break missingId;
      }

      return new MediaIntervalBinding((RelativeLayout) rootView, childLayout, colorFragment,
          contentLayout, dateChipGroup, imageButton, jobText, mediaManager, paidIndicator, spacer,
          transactionColorView, transactionTextDate, transactionView, typeIcon,
          workingIntervalView);
    }
    // Resolves the failing id to its resource name for the message. An id these resources do not
    // define makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
