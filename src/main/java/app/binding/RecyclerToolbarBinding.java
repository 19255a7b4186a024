/*
 * Binds a LinearLayout root holding a max-height recycler view and a flow toolbar; inflate creates
 * the tree, bind finds both children, and a missing one makes bind throw.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.essenceguikit.views.MaxHeightRecyclerView;
import solrilix.bsg.essenceguikit.views.flowToolbar.FlowToolbar4b;

public final class RecyclerToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaxHeightRecyclerView recyclerView;

  @NonNull
  public final FlowToolbar4b toolbar;

  private RecyclerToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull MaxHeightRecyclerView recyclerView, @NonNull FlowToolbar4b toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, so the inflater has no parent type from which to build
   * layout params for the root's own layout attributes.
   */
  @NonNull
  public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493023, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind, so a bind failure leaves it inside parent.
    return bind(root);
  }

  @NonNull
  public static RecyclerToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Two lookups, recycler first: if both are missing, the recycler's id is the one named in the
    // exception.
    missingId: {
      id = 2131298161;
      MaxHeightRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131298459;
      FlowToolbar4b toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after both lookups pass.
      return new RecyclerToolbarBinding((LinearLayout) rootView, recyclerView, toolbar);
    }
    // Resolves the failing id to a resource name for the message; throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
