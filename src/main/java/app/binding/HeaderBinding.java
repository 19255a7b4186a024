/*
 * Binds a LinearLayout root that doubles as the content field, plus one required TextView found
 * beneath it. The content field comes from a cast of the root rather than a lookup, so content and
 * getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout content;

  public final TextView titleText;

  private HeaderBinding(LinearLayout rootView, LinearLayout content,
      TextView titleText) {
    this.rootView = rootView;
    this.content = content;
    this.titleText = titleText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload: passes a null parent and false, so the root gets no layout params from a
   * parent and is left unattached.
   */
  public static HeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(2131493014, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HeaderBinding bind(View rootView) {
    int id;
    missingId: {
      // content and rootView become the same object; a root that is not a LinearLayout throws
      // ClassCastException here, before titleText is checked.
      LinearLayout content = (LinearLayout) rootView;

      id = 2131297493;
      // The only lookup, so any failure message can name only this view's resource.
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131297493);
      if (titleText == null) {
        break missingId;
      }

      return new HeaderBinding((LinearLayout) rootView, content, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
