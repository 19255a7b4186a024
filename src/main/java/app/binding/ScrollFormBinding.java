/*
 * Binds a ScrollView root whose content holds an image, a linear content layout, two text views
 * and three edit texts; inflate builds the tree and bind resolves all seven children in a fixed
 * order before constructing the binding, throwing on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Typed as TextView, so only TextView methods are available without a cast; an EditText found at
   * this id still binds, since EditText extends TextView.
   */
  @NonNull
  public final TextView editEmail;

  @NonNull
  public final TextView editPassword;

  @NonNull
  public final EditText firstEdit;

  @NonNull
  public final EditText secondEdit;

  @NonNull
  public final EditText thirdEdit;

  /**
   * Private, so every instance comes from bind with all seven views already found.
   */
  private ScrollFormBinding(@NonNull ScrollView rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout contentLayout, @NonNull TextView editEmail,
      @NonNull TextView editPassword, @NonNull EditText firstEdit,
      @NonNull EditText secondEdit, @NonNull EditText thirdEdit) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.editEmail = editEmail;
    this.editPassword = editPassword;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
    this.thirdEdit = thirdEdit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the inflater cannot build layout params for
   * the root from its layout attributes.
   */
  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on it.
   */
  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493031, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching precedes bind, so if bind throws, root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first null, leaving id on that view's id for the error message. A
    // ScrollView hosts one direct child, and findChildViewById searches within that child's
    // subtree, never the ScrollView itself.
    missingId: {
      id = 2131296518;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131296831;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131298404;
      TextView editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = 2131298413;
      TextView editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = 2131298487;
      EditText firstEdit = ViewBindings.findChildViewById(rootView, id);
      if (firstEdit == null) {
        break missingId;
      }

      id = 2131298490;
      EditText secondEdit = ViewBindings.findChildViewById(rootView, id);
      if (secondEdit == null) {
        break missingId;
      }

      id = 2131298506;
      EditText thirdEdit = ViewBindings.findChildViewById(rootView, id);
      if (thirdEdit == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all seven lookups pass; a different root type
      // fails here with ClassCastException.
      return new ScrollFormBinding((ScrollView) rootView, imageView, contentLayout, editEmail,
          editPassword, firstEdit, secondEdit, thirdEdit);
    }
    // Resolves the failing id to its resource name, or throws Resources.NotFoundException if it is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
