/*
 * Wraps one icon_color_item view tree and exposes its root LinearLayout, its IconColorView child
 * and its TextView child. inflate builds the tree and can optionally add it to a parent, then
 * delegates to bind. bind resolves the children in a fixed order and is the only path to the
 * private constructor, so a caller either gets every view or an exception.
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
 * Binds icon_color_item.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class IconColorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconColorView iconColor;

  @NonNull
  public final TextView textView;

  private IconColorItemBinding(@NonNull LinearLayout rootView, @NonNull IconColorView iconColor,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.iconColor = iconColor;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply the root's layout_ attributes
    // using that parent's layout params without adding the view. The addView below then attaches
    // it only when asked, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.icon_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconColorItemBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.icon_color;
      IconColorView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new IconColorItemBinding((LinearLayout) rootView, iconColor, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
