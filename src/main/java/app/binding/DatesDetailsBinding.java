/*
 * Gives typed access to a RelativeLayout-rooted layout with an action button, a
 * DatesIntervalPickerView, an export icon and an EventsDetailsView. inflate creates the tree and
 * bind resolves the four children by ID. bind returns a binding only when all four exist and
 * otherwise throws with the missing ID's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView;
import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView;

public final class DatesDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final DatesIntervalPickerView datesPicker;

  @NonNull
  public final ImageView imgViewExportMonth;

  @NonNull
  public final EventsDetailsView eventsDetails;

  /**
   * Called only from bind, once all four lookups succeeded.
   */
  private DatesDetailsBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull DatesIntervalPickerView datesPicker, @NonNull ImageView imgViewExportMonth,
      @NonNull EventsDetailsView eventsDetails) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.datesPicker = datesPicker;
    this.imgViewExportMonth = imgViewExportMonth;
    this.eventsDetails = eventsDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root because attachToRoot is false; addView then attaches it when
    // asked, which needs parent to be non-null.
    View root = inflater.inflate(2131493065, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatesDetailsBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    missingId: {
      id = 2131296484;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131296955;
      // Cast on assignment: a view of another class with this ID throws ClassCastException, not
      // the missing-view exception.
      DatesIntervalPickerView datesPicker = ViewBindings.findChildViewById(rootView, id);
      if (datesPicker == null) {
        break missingId;
      }

      id = 2131297258;
      ImageView imgViewExportMonth = ViewBindings.findChildViewById(rootView, id);
      if (imgViewExportMonth == null) {
        break missingId;
      }

      id = 2131298568;
      EventsDetailsView eventsDetails = ViewBindings.findChildViewById(rootView, id);
      if (eventsDetails == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root is reached only after every child was found.
      return new DatesDetailsBinding((RelativeLayout) rootView, actionButton, datesPicker,
          imgViewExportMonth, eventsDetails);
    }
    // Only a break reaches here, since the block otherwise ends in return, so id is always the ID
    // that was just looked up and found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
