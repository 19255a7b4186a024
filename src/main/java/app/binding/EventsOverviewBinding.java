/*
 * Binds a layout with a RelativeLayout root to 31 typed child views: buttons, cards, linear
 * layouts, nine images, ten text views, a progress bar and a SwitchButton. inflate creates the
 * tree from one layout resource and hands the root to bind. bind resolves the ids one after
 * another and builds the binding only when all of them are present; the first missing id stops the
 * search and is named in a NullPointerException. Many of these ids are also bound by
 * EventsSummaryBinding, but several of the shared ids carry different field names there.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * Instances hold references into one inflated tree and are created only by bind through the
 * private constructor. Every public field is final and checked for null before construction, so
 * none is ever null.
 */
public final class EventsOverviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final Button button;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final CardView firstCardView;

  @NonNull
  public final CardView secondCardView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout containerSubscription;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final CardView thirdCardView;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final ImageView seventhImage;

  @NonNull
  public final ImageView eighthImage;

  @NonNull
  public final ImageView ninthImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final TextView eighthText;

  @NonNull
  public final TextView ninthText;

  @NonNull
  public final TextView tenthText;

  @NonNull
  public final ProgressBar progressCheckRestore;

  /**
   * The only view type here that comes from outside the platform and androidx.
   * EventsSummaryBinding has no field for this id.
   */
  @NonNull
  public final SwitchButton switchButton;

  /**
   * Takes the root and the 31 children in the same order that bind looks them up. The parameters
   * are positional and many share a type, so a swapped argument still compiles but wires the wrong
   * view to a field.
   */
  private EventsOverviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton imageButton,
      @NonNull Button button, @NonNull Button secondButton, @NonNull CardView firstCardView,
      @NonNull CardView secondCardView, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout containerSubscription, @NonNull LinearLayout thirdLayout,
      @NonNull CardView thirdCardView, @NonNull LinearLayout fourthLayout,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull ImageView fifthImage, @NonNull ImageView sixthImage,
      @NonNull ImageView seventhImage, @NonNull ImageView eighthImage,
      @NonNull ImageView ninthImage, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull TextView fifthText,
      @NonNull TextView sixthText, @NonNull TextView seventhText, @NonNull TextView eighthText,
      @NonNull TextView ninthText, @NonNull TextView tenthText,
      @NonNull ProgressBar progressCheckRestore, @NonNull SwitchButton switchButton) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.button = button;
    this.secondButton = secondButton;
    this.firstCardView = firstCardView;
    this.secondCardView = secondCardView;
    this.firstLayout = firstLayout;
    this.containerSubscription = containerSubscription;
    this.thirdLayout = thirdLayout;
    this.thirdCardView = thirdCardView;
    this.fourthLayout = fourthLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.seventhImage = seventhImage;
    this.eighthImage = eighthImage;
    this.ninthImage = ninthImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.progressCheckRestore = progressCheckRestore;
    this.switchButton = switchButton;
  }

  /**
   * Returns RelativeLayout instead of View, so callers can use layout-specific methods on the root
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, nothing is attached and the root's layout attributes get no LayoutParams until
   * a caller adds the view elsewhere.
   */
  @NonNull
  public static EventsOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. Attaching by hand keeps root as the inflated layout,
    // because inflating with attach set to true would return the parent. A true attachToParent
    // with a null parent throws at addView.
    View root = inflater.inflate(2131493078, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsOverviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the exception can name the missing view.
    int id;
    missingId: {
      // The lookups run in the order written, so when several ids are absent, only the first one
      // reached is reported.
      id = 2131296495;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131296496;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296522;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131296611;
      CardView firstCardView = ViewBindings.findChildViewById(rootView, id);
      if (firstCardView == null) {
        break missingId;
      }

      id = 2131296612;
      CardView secondCardView = ViewBindings.findChildViewById(rootView, id);
      if (secondCardView == null) {
        break missingId;
      }

      id = 2131296818;
      // EventsSummaryBinding has no lookup for this id; it is one of the places where the two
      // layouts differ.
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      // EventsSummaryBinding binds this same id under the same name.
      id = 2131296843;
      LinearLayout containerSubscription = ViewBindings.findChildViewById(rootView, id);
      if (containerSubscription == null) {
        break missingId;
      }

      // This id is thirdLayout here but secondLayout in EventsSummaryBinding. It is also checked
      // before the numerically smaller card id below, so if both views are missing, the message
      // names this one.
      id = 2131296847;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131296846;
      CardView thirdCardView = ViewBindings.findChildViewById(rootView, id);
      if (thirdCardView == null) {
        break missingId;
      }

      // Named fourthLayout here; the same id is thirdLayout in EventsSummaryBinding.
      id = 2131296874;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131297154;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131297357;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131297358;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131297359;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = 2131297360;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = 2131297363;
      ImageView sixthImage = ViewBindings.findChildViewById(rootView, id);
      if (sixthImage == null) {
        break missingId;
      }

      id = 2131297364;
      ImageView seventhImage = ViewBindings.findChildViewById(rootView, id);
      if (seventhImage == null) {
        break missingId;
      }

      id = 2131297365;
      ImageView eighthImage = ViewBindings.findChildViewById(rootView, id);
      if (eighthImage == null) {
        break missingId;
      }

      // EventsSummaryBinding binds this id as seventhImage. Of the nine image ids here, three are
      // shared with that class, and only firstImage and sixthImage keep their names there.
      id = 2131297366;
      ImageView ninthImage = ViewBindings.findChildViewById(rootView, id);
      if (ninthImage == null) {
        break missingId;
      }

      id = 2131297584;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131297759;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131297760;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131297761;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131297788;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = 2131297789;
      TextView sixthText = ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      // EventsSummaryBinding binds this id as sixthText, and tenthText's id below as its
      // seventhText. firstText is the only shared text id whose name matches in both classes.
      id = 2131297792;
      TextView seventhText = ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      id = 2131297793;
      TextView eighthText = ViewBindings.findChildViewById(rootView, id);
      if (eighthText == null) {
        break missingId;
      }

      id = 2131297794;
      TextView ninthText = ViewBindings.findChildViewById(rootView, id);
      if (ninthText == null) {
        break missingId;
      }

      id = 2131297795;
      TextView tenthText = ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      id = 2131298122;
      // Shared with EventsSummaryBinding under the same name, as containerSubscription is.
      ProgressBar progressCheckRestore = ViewBindings.findChildViewById(rootView, id);
      if (progressCheckRestore == null) {
        break missingId;
      }

      // This is the last lookup. If every earlier one succeeds and this one fails, id is
      // 2131298335 at the break and the message names that resource.
      id = 2131298335;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all 31 lookups succeed. A root of another type
      // therefore throws ClassCastException here rather than a missing-view error.
      return new EventsOverviewBinding((RelativeLayout) rootView, imageButton, button, secondButton,
          firstCardView, secondCardView, firstLayout, containerSubscription, thirdLayout,
          thirdCardView, fourthLayout, firstImage, secondImage, thirdImage, fourthImage, fifthImage,
          sixthImage, seventhImage, eighthImage, ninthImage, firstText, secondText, thirdText,
          fourthText, fifthText, sixthText, seventhText, eighthText, ninthText, tenthText,
          progressCheckRestore, switchButton);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry name,
    // which is appended after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
