/*
 * Wraps an inflated layout whose root is a FrameLayout and exposes seven required child views as
 * final fields. inflate builds the view tree and hands its root to bind. bind looks up each child
 * by id in a fixed order and builds the instance only when every lookup succeeds. Otherwise it
 * throws, naming the first missing view. An instance holds only these view references, so it is
 * tied to the one view tree it was bound from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.essenceguikit.views.BowlProgressView;

public final class BowlProgressBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is the same object passed to bind, cast to
   * FrameLayout.
   */
  private final FrameLayout rootView;

  public final BowlProgressView bowlProgressTotal;

  public final ImageView topIcon;

  public final ImageView imgViewTotalEarning;

  public final ImageView bottomIcon;

  public final TextView titleText;

  public final TextView lblTotalEarning;

  public final TextView valueText;

  private BowlProgressBinding(FrameLayout rootView, BowlProgressView bowlProgressTotal,
      ImageView topIcon, ImageView imgViewTotalEarning, ImageView bottomIcon,
      TextView titleText, TextView lblTotalEarning, TextView valueText) {
    this.rootView = rootView;
    this.bowlProgressTotal = bowlProgressTotal;
    this.topIcon = topIcon;
    this.imgViewTotalEarning = imgViewTotalEarning;
    this.bottomIcon = bottomIcon;
    this.titleText = titleText;
    this.lblTotalEarning = lblTotalEarning;
    this.valueText = valueText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static BowlProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and
    // parent only supplies layout params; attaching is done separately below so bind always
    // receives that root.
    View root = inflater.inflate(2131493003, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent fails here with NullPointerException before any
      // lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  public static BowlProgressBinding bind(View rootView) {
    int id;
    // The order of checks, not the id values, decides which view is reported. imgViewTotalEarning
    // is checked before bottomIcon, so if both are absent only imgViewTotalEarning is named.
    missingId: {
      // id is set before each lookup so that, when a break leaves the block, it still holds the id
      // whose lookup returned null.
      id = 2131296469;
      BowlProgressView bowlProgressTotal = ViewBindings.findChildViewById(rootView, 2131296469);
      if (bowlProgressTotal == null) {
        break missingId;
      }

      id = 2131297324;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, 2131297324);
      if (topIcon == null) {
        break missingId;
      }

      id = 2131297325;
      ImageView imgViewTotalEarning = ViewBindings.findChildViewById(rootView, 2131297325);
      if (imgViewTotalEarning == null) {
        break missingId;
      }

      id = 2131297224;
      ImageView bottomIcon = ViewBindings.findChildViewById(rootView, 2131297224);
      if (bottomIcon == null) {
        break missingId;
      }

      id = 2131297820;
      TextView titleText = ViewBindings.findChildViewById(rootView, 2131297820);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297822;
      TextView lblTotalEarning = ViewBindings.findChildViewById(rootView, 2131297822);
      if (lblTotalEarning == null) {
        break missingId;
      }

      id = 2131297869;
      TextView valueText = ViewBindings.findChildViewById(rootView, 2131297869);
      if (valueText == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed, so a root that is not a FrameLayout
      // throws ClassCastException instead of the missing-view error.
      return new BowlProgressBinding((FrameLayout) rootView, bowlProgressTotal, topIcon,
          imgViewTotalEarning, bottomIcon, titleText, lblTotalEarning, valueText);
    }
    // Reached only through a break; getResourceName turns the stored id into a name of the form
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
