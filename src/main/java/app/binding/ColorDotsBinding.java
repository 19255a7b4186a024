/*
 * Gives typed access to a layout with a LinearLayout root holding two panels, an event icon, three
 * text views, a DotsView and a MultiColorView. inflate builds the tree from the layout resource
 * and passes it to bind, which resolves each child by ID in a fixed order. bind either returns a
 * complete binding or throws naming the first child it could not find. Only the three-argument
 * inflate exists here, so every caller states the parent and whether to attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.essenceguikit.views.DotsView;
import solrilix.bsg.essenceguikit.views.MultiColorView;

public final class ColorDotsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ImageView imgViewEventIconWecc;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final DotsView tagsColors;

  @NonNull
  public final MultiColorView colorBar;

  /**
   * Private, so bind is the only path to an instance and no field can be left unset.
   */
  private ColorDotsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull ImageView imgViewEventIconWecc,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView valueText,
      @NonNull DotsView tagsColors, @NonNull MultiColorView colorBar) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.imgViewEventIconWecc = imgViewEventIconWecc;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.tagsColors = tagsColors;
    this.colorBar = colorBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorDotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to inflate so it returns the inflated root rather than the parent; attaching
    // is done separately and requires a non-null parent.
    View root = inflater.inflate(2131493346, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorDotsBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    missingId: {
      // Lookups run in the order written: with both leftPanel and colorBar absent, the exception
      // names leftPanel because its break is reached first.
      id = 2131296800;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = 2131296854;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = 2131297254;
      ImageView imgViewEventIconWecc = ViewBindings.findChildViewById(rootView, id);
      if (imgViewEventIconWecc == null) {
        break missingId;
      }

      id = 2131297590;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297749;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297801;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131298361;
      // The assignment casts to DotsView, so a different view class under this ID throws
      // ClassCastException instead of the missing-view exception.
      DotsView tagsColors = ViewBindings.findChildViewById(rootView, id);
      if (tagsColors == null) {
        break missingId;
      }

      id = 2131298446;
      MultiColorView colorBar = ViewBindings.findChildViewById(rootView, id);
      if (colorBar == null) {
        break missingId;
      }

      return new ColorDotsBinding((LinearLayout) rootView, leftPanel, rightPanel,
          imgViewEventIconWecc, titleText, subtitleText, valueText, tagsColors, colorBar);
    }
    // getResourceName turns the failing ID into its package:type/entry name, and itself throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
