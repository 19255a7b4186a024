/*
 * Binds a RelativeLayout root holding a content layout, a title, an icon-color view, a
 * week-interval notifications view and a working-event view. inflate builds the tree and hands the
 * root to bind, which finds the five children in order and constructs the binding only when all
 * are present, throwing on the first one missing.
 */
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

import solrilix.bsg.workinghours4b.gui.views.EventWeekIntervalNotificationsView;
import solrilix.bsg.workinghours4b.gui.views.IconColorView;
import solrilix.bsg.workinghours4b.gui.views.events.working.WorkingEventView;

public final class WorkingEventNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout1;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final IconColorView iconColorView;

  @NonNull
  public final EventWeekIntervalNotificationsView notificationsView;

  @NonNull
  public final WorkingEventView workingEventView;

  /**
   * Private, so instances come only from bind after all five lookups succeed.
   */
  private WorkingEventNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentLayout1, @NonNull TextView titleText,
      @NonNull IconColorView iconColorView,
      @NonNull EventWeekIntervalNotificationsView notificationsView,
      @NonNull WorkingEventView workingEventView) {
    this.rootView = rootView;
    this.contentLayout1 = contentLayout1;
    this.titleText = titleText;
    this.iconColorView = iconColorView;
    this.notificationsView = notificationsView;
    this.workingEventView = workingEventView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent-free overload exists here; parent must be non-null when attachToParent is true,
   * since addView is called on it.
   */
  @NonNull
  public static WorkingEventNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; the addView
    // below attaches it.
    View root = inflater.inflate(2131493335, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with root already inside parent.
    return bind(root);
  }

  @NonNull
  public static WorkingEventNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this block with id naming the view just tried; for example, a
    // missing notifications view leaves id on its id and skips the working-event lookup entirely.
    // A root that is not a ViewGroup makes the first lookup return null.
    missingId: {
      id = 2131296878;
      LinearLayout contentLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout1 == null) {
        break missingId;
      }

      id = 2131297659;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131298535;
      IconColorView iconColorView = ViewBindings.findChildViewById(rootView, id);
      if (iconColorView == null) {
        break missingId;
      }

      id = 2131298539;
      EventWeekIntervalNotificationsView notificationsView =
          ViewBindings.findChildViewById(rootView, id);
      if (notificationsView == null) {
        break missingId;
      }

      id = 2131298560;
      WorkingEventView workingEventView = ViewBindings.findChildViewById(rootView, id);
      if (workingEventView == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all five views are found.
      return new WorkingEventNotificationBinding((RelativeLayout) rootView, contentLayout1,
          titleText, iconColorView, notificationsView, workingEventView);
    }
    // Turns the failing id into a resource name for the message; throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
