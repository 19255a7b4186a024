/*
 * Binds a LinearLayout root to twelve required children, six ImageViews followed by six TextViews.
 * inflate creates the tree and passes its root to bind. bind resolves the ids in order and returns
 * a binding only if all twelve exist. Otherwise it throws, naming the first missing one.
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

public final class StatisticsBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Only the first and fourth ImageViews and TextViews have descriptive names, the rest are
   * numbered; nothing in this class links a given icon to a given text.
   */
  public final ImageView imgViewFromWorkBank;

  public final ImageView icon2;

  public final ImageView icon3;

  public final ImageView imgViewToWorkBank;

  public final ImageView icon5;

  public final ImageView icon6;

  public final TextView lblFromWorkBank;

  public final TextView text2;

  public final TextView text3;

  public final TextView lblToWorkBank;

  public final TextView text5;

  public final TextView text6;

  private StatisticsBinding(LinearLayout rootView, ImageView imgViewFromWorkBank,
      ImageView icon2, ImageView icon3, ImageView imgViewToWorkBank,
      ImageView icon5, ImageView icon6, TextView lblFromWorkBank,
      TextView text2, TextView text3, TextView lblToWorkBank,
      TextView text5, TextView text6) {
    this.rootView = rootView;
    this.imgViewFromWorkBank = imgViewFromWorkBank;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.imgViewToWorkBank = imgViewToWorkBank;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.lblFromWorkBank = lblFromWorkBank;
    this.text2 = text2;
    this.text3 = text3;
    this.lblToWorkBank = lblToWorkBank;
    this.text5 = text5;
    this.text6 = text6;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static StatisticsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the return value is the layout's own root, attached
    // below on request.
    View root = inflater.inflate(2131493004, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent fails here before any child is checked.
      parent.addView(root);
    }
    return bind(root);
  }

  public static StatisticsBinding bind(View rootView) {
    int id;
    // Every lookup below stores its id first, so a break always leaves id pointing at the view
    // that was not found.
    missingId: {
      id = 2131297261;
      ImageView imgViewFromWorkBank = ViewBindings.findChildViewById(rootView, 2131297261);
      if (imgViewFromWorkBank == null) {
        break missingId;
      }

      id = 2131297262;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, 2131297262);
      if (icon2 == null) {
        break missingId;
      }

      id = 2131297263;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, 2131297263);
      if (icon3 == null) {
        break missingId;
      }

      id = 2131297321;
      ImageView imgViewToWorkBank = ViewBindings.findChildViewById(rootView, 2131297321);
      if (imgViewToWorkBank == null) {
        break missingId;
      }

      id = 2131297322;
      ImageView icon5 = ViewBindings.findChildViewById(rootView, 2131297322);
      if (icon5 == null) {
        break missingId;
      }

      id = 2131297323;
      ImageView icon6 = ViewBindings.findChildViewById(rootView, 2131297323);
      if (icon6 == null) {
        break missingId;
      }

      id = 2131297594;
      TextView lblFromWorkBank = ViewBindings.findChildViewById(rootView, 2131297594);
      if (lblFromWorkBank == null) {
        break missingId;
      }

      id = 2131297595;
      TextView text2 = ViewBindings.findChildViewById(rootView, 2131297595);
      if (text2 == null) {
        break missingId;
      }

      id = 2131297596;
      TextView text3 = ViewBindings.findChildViewById(rootView, 2131297596);
      if (text3 == null) {
        break missingId;
      }

      id = 2131297813;
      TextView lblToWorkBank = ViewBindings.findChildViewById(rootView, 2131297813);
      if (lblToWorkBank == null) {
        break missingId;
      }

      id = 2131297814;
      // Example: a layout missing text5 passes ten lookups, then id is 2131297814 at the break,
      // the message names that id's resource, and text6 is never checked.
      TextView text5 = ViewBindings.findChildViewById(rootView, 2131297814);
      if (text5 == null) {
        break missingId;
      }

      id = 2131297815;
      TextView text6 = ViewBindings.findChildViewById(rootView, 2131297815);
      if (text6 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twelve lookups succeed, so a wrongly typed
      // root yields ClassCastException rather than the missing-view message.
      return new StatisticsBinding((LinearLayout) rootView, imgViewFromWorkBank, icon2, icon3,
          imgViewToWorkBank, icon5, icon6, lblFromWorkBank, text2, text3, lblToWorkBank, text5,
          text6);
    }
    // getResourceName turns the recorded id into a readable package:type/entry string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
