/*
 * Wraps the views of the job_chooser layout: inflate creates the layout and hands it to bind,
 * which looks up the icon, title, job chooser and spacer children by id and builds the binding
 * from them. The root must be a LinearLayout, since bind casts it to one.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.workinghours4b.gui.views.job.JobChooserView;

/**
 * Binds job_chooser.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class JobChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final JobChooserView jobChooser;

  @NonNull
  public final Space spacer;

  /**
   * Private so that instances come only from bind, after each child has been found.
   */
  private JobChooserBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull JobChooserView jobChooser, @NonNull Space spacer) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.jobChooser = jobChooser;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root is not attached to anything and the caller must add
    // getRoot() to a container itself.
    return bind(inflater.inflate(R.layout.job_chooser, null, false));
  }

  @NonNull
  public static JobChooserBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // Each lookup stores its id before searching, so a break leaves id on the missing view; with
    // title and spacer both absent, title is reported because it is checked first.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.job_chooser;
      JobChooserView jobChooser = ViewBindings.findChildViewById(rootView, id);
      if (jobChooser == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      return new JobChooserBinding((LinearLayout) rootView, icon, title, jobChooser, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
