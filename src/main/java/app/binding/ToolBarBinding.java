/*
 * Wraps the views of the tool_bar layout, whose root is a FrameLayout holding a title, a centered
 * title and a progress bar. inflate creates the layout and hands it to bind, which finds the three
 * children by id and builds the binding, or throws naming the first one missing.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds tool_bar.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class ToolBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView centeredTitle;

  @NonNull
  public final ProgressBar containerProgress;

  private ToolBarBinding(@NonNull FrameLayout rootView, @NonNull TextView title,
      @NonNull TextView centeredTitle, @NonNull ProgressBar containerProgress) {
    this.rootView = rootView;
    this.title = title;
    this.centeredTitle = centeredTitle;
    this.containerProgress = containerProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolBarBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // The title is checked first, then the centered title, then the progress bar; that order
    // decides which id the exception names when several are absent.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.centered_title;
      TextView centeredTitle = ViewBindings.findChildViewById(rootView, id);
      if (centeredTitle == null) {
        break missingId;
      }

      id = R.id.container_progress;
      ProgressBar containerProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerProgress == null) {
        break missingId;
      }

      // bind throws ClassCastException here if the root is not a FrameLayout.
      return new ToolBarBinding((FrameLayout) rootView, title, centeredTitle, containerProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
