/*
 * Wraps the event_job_view layout, a LinearLayout holding an IconColorView and a TextView, and
 * exposes both through non-null fields. inflate creates the tree and passes it to bind, which
 * checks view_job_icon_color and then lbl_job_name before building the object.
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

import solrilix.bsg.workinghours4b.gui.views.IconColorView;

/**
 * Binds event_job_view.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class EventJobViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconColorView viewJobIconColor;

  @NonNull
  public final TextView lblJobName;

  private EventJobViewBinding(@NonNull LinearLayout rootView,
      @NonNull IconColorView viewJobIconColor, @NonNull TextView lblJobName) {
    this.rootView = rootView;
    this.viewJobIconColor = viewJobIconColor;
    this.lblJobName = lblJobName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventJobViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout's own root as the value bind receives. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.event_job_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventJobViewBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // The icon is checked first, so when both views are missing the error names
    // view_job_icon_color.
    missingId: {
      id = R.id.view_job_icon_color;
      IconColorView viewJobIconColor = ViewBindings.findChildViewById(rootView, id);
      if (viewJobIconColor == null) {
        break missingId;
      }

      id = R.id.lbl_job_name;
      TextView lblJobName = ViewBindings.findChildViewById(rootView, id);
      if (lblJobName == null) {
        break missingId;
      }

      return new EventJobViewBinding((LinearLayout) rootView, viewJobIconColor, lblJobName);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, for
    // example one ending in id/lbl_job_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
