/*
 * Binds a LinearLayout root to seven required children: a nested LinearLayout, two ImageViews and
 * four TextViews. A one-argument inflate builds an unattached tree, and a three-argument form can
 * attach it. Both reach bind, which checks each child by id in order and throws with the resource
 * name of the first missing child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SummaryItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Unlike the content field in HeaderBinding, this is a separate LinearLayout found below the
   * root, not the root itself.
   */
  public final LinearLayout content;

  public final ImageView imgOrderByName;

  public final ImageView imgOrderByQuantity;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView valueText;

  public final TextView footerText;

  private SummaryItemBinding(LinearLayout rootView, LinearLayout content,
      ImageView imgOrderByName, ImageView imgOrderByQuantity, TextView titleText,
      TextView subtitleText, TextView valueText, TextView footerText) {
    this.rootView = rootView;
    this.content = content;
    this.imgOrderByName = imgOrderByName;
    this.imgOrderByQuantity = imgOrderByQuantity;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.footerText = footerText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SummaryItemBinding inflate(LayoutInflater inflater) {
    // Convenience overload: a null parent and false leave the root unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  public static SummaryItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself, which is what bind expects.
    View root = inflater.inflate(2131493013, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so a later bind failure still leaves the root added to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static SummaryItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131296737;
      LinearLayout content = ViewBindings.findChildViewById(rootView, 2131296737);
      if (content == null) {
        break missingId;
      }

      // Example: a missing imgOrderByName leaves id at 2131297353 at the break and skips the five
      // checks after it.
      id = 2131297353;
      ImageView imgOrderByName = ViewBindings.findChildViewById(rootView, 2131297353);
      if (imgOrderByName == null) {
        break missingId;
      }

      id = 2131297354;
      ImageView imgOrderByQuantity = ViewBindings.findChildViewById(rootView, 2131297354);
      if (imgOrderByQuantity == null) {
        break missingId;
      }

      id = 2131297691;
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131297691);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297692;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131297692);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297819;
      TextView valueText = ViewBindings.findChildViewById(rootView, 2131297819);
      if (valueText == null) {
        break missingId;
      }

      id = 2131297826;
      TextView footerText = ViewBindings.findChildViewById(rootView, 2131297826);
      if (footerText == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes last, so a root of another type throws
      // ClassCastException only after all seven children are found.
      return new SummaryItemBinding((LinearLayout) rootView, content, imgOrderByName,
          imgOrderByQuantity, titleText, subtitleText, valueText, footerText);
    }
    // Only a break reaches this line; id then holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
