/*
 * Gives typed access to a RelativeLayout-rooted layout with a container, an action button, three
 * image buttons, a toolbar, a content frame, a label and a file-name text field. Both inflate
 * overloads end in bind, which resolves the nine children by ID in a fixed order. bind builds the
 * binding only when none is missing, and otherwise throws with the missing ID's resource name.
 * getRoot returns the root cast from the inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton centerButton;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView lblFileName;

  @NonNull
  public final EditText txtFileName;

  /**
   * Private and reached only from bind, so every field is non-null for the life of the instance.
   */
  private InputBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout container,
      @NonNull Button actionButton, @NonNull ImageButton btnDelete,
      @NonNull ImageButton centerButton, @NonNull ImageButton rightButton,
      @NonNull RelativeLayout toolbar, @NonNull FrameLayout contentFrame,
      @NonNull TextView lblFileName, @NonNull EditText txtFileName) {
    this.rootView = rootView;
    this.container = container;
    this.actionButton = actionButton;
    this.btnDelete = btnDelete;
    this.centerButton = centerButton;
    this.rightButton = rightButton;
    this.toolbar = toolbar;
    this.contentFrame = contentFrame;
    this.lblFileName = lblFileName;
    this.txtFileName = txtFileName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: no parent means no parent layout parameters and nothing to
    // attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root; attaching afterwards with
    // addView requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(2131493037, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputBarBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    missingId: {
      id = 2131296450;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131296485;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131296491;
      // The cast checks only the class, so an ID that pointed at a different ImageButton would
      // bind it without any error.
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = 2131296493;
      ImageButton centerButton = ViewBindings.findChildViewById(rootView, id);
      if (centerButton == null) {
        break missingId;
      }

      id = 2131296517;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = 2131296531;
      // toolbar is a RelativeLayout like the root, but it is a separate descendant found by ID,
      // not the root itself.
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131296781;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = 2131297585;
      TextView lblFileName = ViewBindings.findChildViewById(rootView, id);
      if (lblFileName == null) {
        break missingId;
      }

      id = 2131298494;
      EditText txtFileName = ViewBindings.findChildViewById(rootView, id);
      if (txtFileName == null) {
        break missingId;
      }

      // The root cast runs last, so a root of another class throws ClassCastException only once
      // all nine children were found.
      return new InputBarBinding((RelativeLayout) rootView, container, actionButton, btnDelete,
          centerButton, rightButton, toolbar, contentFrame, lblFileName, txtFileName);
    }
    // Only a break gets here; id then holds the ID just looked up, for example txtFileName's when
    // it alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
