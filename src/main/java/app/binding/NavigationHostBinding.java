/*
 * Gives typed access to a ConstraintLayout-rooted layout holding a BottomNavigationView and a host
 * FrameLayout. inflate builds the tree and bind finds both children by ID, throwing with the
 * missing ID's resource name if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class NavigationHostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView navigationBar;

  @NonNull
  public final FrameLayout hostFrame;

  private NavigationHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView navigationBar, @NonNull FrameLayout hostFrame) {
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.hostFrame = hostFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the inflated root; attaching afterwards needs a non-null
    // parent.
    View root = inflater.inflate(2131493076, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationHostBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    missingId: {
      // If both children are missing, only navigationBar is reported because its lookup comes
      // first.
      id = 2131296451;
      BottomNavigationView navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = 2131296826;
      FrameLayout hostFrame = ViewBindings.findChildViewById(rootView, id);
      if (hostFrame == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after both children were found.
      return new NavigationHostBinding((ConstraintLayout) rootView, navigationBar, hostFrame);
    }
    // id holds the ID of the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
