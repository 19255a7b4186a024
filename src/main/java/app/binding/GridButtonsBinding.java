/*
 * Gives typed access to a RelativeLayout-rooted layout with six buttons, a GridLayout, a
 * LinearLayout, two FrameLayouts, a logo image, six text views and a progress bar. inflate creates
 * the tree, and bind resolves eighteen children by ID, adds the root itself as containerRoot and
 * builds the binding through the private constructor. If any lookup returns null, bind stops at
 * that point and throws with the missing ID's resource name, so a binding is never partly filled.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GridButtonsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final Button buttonTwo;

  @NonNull
  public final Button buttonThree;

  @NonNull
  public final Button buttonFour;

  @NonNull
  public final Button buttonFive;

  @NonNull
  public final Button buttonSix;

  @NonNull
  public final GridLayout containerEnterprise;

  @NonNull
  public final LinearLayout containerEnterpriseInvite;

  @NonNull
  public final FrameLayout containerEnterpriseInviteActionDone;

  @NonNull
  public final RelativeLayout containerRoot;

  @NonNull
  public final FrameLayout cotainerDownload;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ProgressBar progressInviteAcceptance;

  /**
   * Takes the root plus nineteen views. Several adjacent parameters share a type (six Buttons, six
   * TextViews, two RelativeLayouts), so arguments swapped in bind's call would still compile and
   * leave fields pointing at the wrong views.
   */
  private GridButtonsBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonOne,
      @NonNull Button buttonTwo, @NonNull Button buttonThree, @NonNull Button buttonFour,
      @NonNull Button buttonFive, @NonNull Button buttonSix,
      @NonNull GridLayout containerEnterprise, @NonNull LinearLayout containerEnterpriseInvite,
      @NonNull FrameLayout containerEnterpriseInviteActionDone,
      @NonNull RelativeLayout containerRoot, @NonNull FrameLayout cotainerDownload,
      @NonNull ImageView logoImage, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView captionText, @NonNull TextView valueText, @NonNull TextView labelText,
      @NonNull TextView hintText, @NonNull ProgressBar progressInviteAcceptance) {
    this.rootView = rootView;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.containerEnterprise = containerEnterprise;
    this.containerEnterpriseInvite = containerEnterpriseInvite;
    this.containerEnterpriseInviteActionDone = containerEnterpriseInviteActionDone;
    this.containerRoot = containerRoot;
    this.cotainerDownload = cotainerDownload;
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.valueText = valueText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.progressInviteAcceptance = progressInviteAcceptance;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the layout's root, which bind needs; the parent
    // only supplies layout parameters. With attachToParent true the parent must be non-null, since
    // addView is then called on it.
    View root = inflater.inflate(2131493067, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridButtonsBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    missingId: {
      // Each lookup assigns id first and breaks right after a null result, which keeps id equal to
      // the ID that failed.
      id = 2131296479;
      Button buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = 2131296490;
      Button buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = 2131296495;
      Button buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = 2131296499;
      Button buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = 2131296500;
      Button buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = 2131296514;
      Button buttonSix = ViewBindings.findChildViewById(rootView, id);
      if (buttonSix == null) {
        break missingId;
      }

      // The result is cast to GridLayout on assignment; a view of another class under this ID
      // throws ClassCastException, which the missing-view path does not handle.
      id = 2131296768;
      GridLayout containerEnterprise = ViewBindings.findChildViewById(rootView, id);
      if (containerEnterprise == null) {
        break missingId;
      }

      id = 2131296769;
      LinearLayout containerEnterpriseInvite = ViewBindings.findChildViewById(rootView, id);
      if (containerEnterpriseInvite == null) {
        break missingId;
      }

      id = 2131296770;
      FrameLayout containerEnterpriseInviteActionDone =
          ViewBindings.findChildViewById(rootView, id);
      if (containerEnterpriseInviteActionDone == null) {
        break missingId;
      }

      // containerRoot is the root itself, so it needs no lookup and cannot trigger a break. The
      // cast fails only if the root is not a RelativeLayout. This happens mid-sequence, after the
      // first nine lookups.
      RelativeLayout containerRoot = (RelativeLayout) rootView;

      id = 2131296929;
      FrameLayout cotainerDownload = ViewBindings.findChildViewById(rootView, id);
      if (cotainerDownload == null) {
        break missingId;
      }

      id = 2131297189;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // If titleText and hintText were both missing, only titleText is reported, because the first
      // break ends the block; a second missing view shows up only once the first is present.
      id = 2131297566;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297567;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297631;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131297632;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131297648;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131297852;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The last of the eighteen lookups; only after it succeeds is any instance created.
      id = 2131298125;
      ProgressBar progressInviteAcceptance = ViewBindings.findChildViewById(rootView, id);
      if (progressInviteAcceptance == null) {
        break missingId;
      }

      // The root object is passed twice, as rootView and as containerRoot. Both getRoot and
      // containerRoot return the same view.
      return new GridButtonsBinding((RelativeLayout) rootView, buttonOne, buttonTwo, buttonThree,
          buttonFour, buttonFive, buttonSix, containerEnterprise, containerEnterpriseInvite,
          containerEnterpriseInviteActionDone, containerRoot, cotainerDownload, logoImage,
          titleText, subtitleText, captionText, valueText, labelText, hintText,
          progressInviteAcceptance);
    }
    // Reached only through a break, since the block otherwise returns; getResourceName throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
