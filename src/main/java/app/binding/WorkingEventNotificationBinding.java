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

/**
 * Holds typed references to the views of one inflated layout. All five children are required, so
 * an instance never has a null field.
 */
public final class WorkingEventNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout1;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final IconColorView iconLayout;

  @NonNull
  public final EventWeekIntervalNotificationsView intervalNotificationsLayout;

  @NonNull
  public final WorkingEventView workingEventLayout;

  private WorkingEventNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentLayout1, @NonNull TextView dateText,
      @NonNull IconColorView iconLayout,
      @NonNull EventWeekIntervalNotificationsView intervalNotificationsLayout,
      @NonNull WorkingEventView workingEventLayout) {
    this.rootView = rootView;
    this.contentLayout1 = contentLayout1;
    this.dateText = dateText;
    this.iconLayout = iconLayout;
    this.intervalNotificationsLayout = intervalNotificationsLayout;
    this.workingEventLayout = workingEventLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkingEventNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This call never attaches, so bind gets the layout's own root. With attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(2131493335, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static WorkingEventNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id still set to that lookup's id. Only the first missing view,
    // in this order, is reported.
    missingId: {
      id = 2131296878;
      LinearLayout contentLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout1 == null) {
        break missingId;
      }

      id = 2131297659;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131298535;
      IconColorView iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = 2131298539;
      EventWeekIntervalNotificationsView intervalNotificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (intervalNotificationsLayout == null) {
        break missingId;
      }

      id = 2131298560;
      WorkingEventView workingEventLayout = ViewBindings.findChildViewById(rootView, id);
      if (workingEventLayout == null) {
        break missingId;
      }

      return new WorkingEventNotificationBinding((RelativeLayout) rootView, contentLayout1,
          dateText, iconLayout, intervalNotificationsLayout, workingEventLayout);
    }
    // Resolves the failing id to its resource name. An id unknown to these resources makes
    // getResourceName throw instead of this exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
