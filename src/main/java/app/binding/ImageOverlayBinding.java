/*
 * Wraps one image_overlay view tree and exposes a root FrameLayout along with a nested
 * FrameLayout, two ImageViews and a TextView. inflate builds the tree and optionally attaches it
 * to a parent, then delegates to bind. bind fetches the children in order and creates the binding
 * only if all four exist; otherwise it throws, naming the first missing one.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds image_overlay.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class ImageOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id among the root's descendants, so this is a separate FrameLayout from rootView even
   * though both share a type.
   */
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView imgViewImageBg;

  @NonNull
  public final ImageView imgViewImage;

  @NonNull
  public final TextView labelText;

  private ImageOverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView imgViewImageBg, @NonNull ImageView imgViewImage,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.frame = frame;
    this.imgViewImageBg = imgViewImageBg;
    this.imgViewImage = imgViewImage;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the root's layout_ attributes, and the
    // explicit addView adds it only on request. attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.image_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageOverlayBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.img_view_image_bg;
      // The two ImageViews are distinguished only by id, so the background view and the image view
      // are assigned to their fields here and must stay in this order in the constructor call.
      ImageView imgViewImageBg = ViewBindings.findChildViewById(rootView, id);
      if (imgViewImageBg == null) {
        break missingId;
      }

      id = R.id.img_view_image;
      ImageView imgViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imgViewImage == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // A layout whose root is not a FrameLayout fails at this cast with ClassCastException, even
      // when all four children were found.
      return new ImageOverlayBinding((FrameLayout) rootView, frame, imgViewImageBg, imgViewImage,
          labelText);
    }
    // id holds the id of the lookup that returned null, since every break happens right after an
    // assignment to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
