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

/**
 * Binding for a FrameLayout-rooted layout with a progress view, three icons and three texts. All
 * fields are non-null after bind.
 */
public final class BowlProgressBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final BowlProgressView progress;

  public final ImageView topIcon;

  public final ImageView middleIcon;

  public final ImageView bottomIcon;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView valueText;

  private BowlProgressBinding(FrameLayout rootView, BowlProgressView progress,
      ImageView topIcon, ImageView middleIcon, ImageView bottomIcon,
      TextView titleText, TextView subtitleText, TextView valueText) {
    this.rootView = rootView;
    this.progress = progress;
    this.topIcon = topIcon;
    this.middleIcon = middleIcon;
    this.bottomIcon = bottomIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static BowlProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params here. Attaching happens afterwards, so a true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(2131493003, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BowlProgressBinding bind(View rootView) {
    int id;
    // The order of checks, not the id values, decides which view is reported. middleIcon is
    // checked before bottomIcon, so if both are absent only middleIcon is named.
    missingId: {
      id = 2131296469;
      BowlProgressView progress = ViewBindings.findChildViewById(rootView, 2131296469);
      if (progress == null) {
        break missingId;
      }

      id = 2131297324;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, 2131297324);
      if (topIcon == null) {
        break missingId;
      }

      id = 2131297325;
      ImageView middleIcon = ViewBindings.findChildViewById(rootView, 2131297325);
      if (middleIcon == null) {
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
      TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131297822);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297869;
      TextView valueText = ViewBindings.findChildViewById(rootView, 2131297869);
      if (valueText == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all seven children are found.
      return new BowlProgressBinding((FrameLayout) rootView, progress, topIcon, middleIcon,
          bottomIcon, titleText, subtitleText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
