/*
 * Binds a layout with a RelativeLayout root to 24 child views: buttons, cards, linear layouts,
 * seven images, seven text views and a progress bar. inflate builds the tree from its own layout
 * resource and passes the root to bind. bind checks each id in turn and builds the binding only if
 * all of them are found; otherwise it throws with the name of the first missing resource. Many ids
 * match those of EventsOverviewBinding, but this class has no SwitchButton and no lookup for that
 * class's firstLayout id.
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

/**
 * Each field is final and set once by the private constructor. Only bind calls that constructor,
 * after checking every view, so a binding never holds a null view.
 */
public final class EventsSummaryBinding implements ViewBinding {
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
  public final LinearLayout containerSubscription;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final CardView thirdCardView;

  @NonNull
  public final LinearLayout thirdLayout;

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
  public final ProgressBar progressCheckRestore;

  /**
   * Parameters are positional and follow bind's lookup order. Several share a type, so swapping
   * two of them still compiles but assigns the wrong views to the fields.
   */
  private EventsSummaryBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton imageButton,
      @NonNull Button button, @NonNull Button secondButton, @NonNull CardView firstCardView,
      @NonNull CardView secondCardView, @NonNull LinearLayout containerSubscription,
      @NonNull LinearLayout secondLayout, @NonNull CardView thirdCardView,
      @NonNull LinearLayout thirdLayout, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull ImageView fifthImage,
      @NonNull ImageView sixthImage, @NonNull ImageView seventhImage,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull TextView fourthText, @NonNull TextView fifthText, @NonNull TextView sixthText,
      @NonNull TextView seventhText, @NonNull ProgressBar progressCheckRestore) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.button = button;
    this.secondButton = secondButton;
    this.firstCardView = firstCardView;
    this.secondCardView = secondCardView;
    this.containerSubscription = containerSubscription;
    this.secondLayout = secondLayout;
    this.thirdCardView = thirdCardView;
    this.thirdLayout = thirdLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.seventhImage = seventhImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.progressCheckRestore = progressCheckRestore;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers skip a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams. Adding the view by hand keeps root as the
    // inflated layout, because attaching during inflation would return the parent instead. When
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(2131493079, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsSummaryBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the exception can name the missing view.
    int id;
    missingId: {
      // The first five lookups, and containerSubscription below, use the same ids and names as
      // EventsOverviewBinding.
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

      id = 2131296843;
      LinearLayout containerSubscription = ViewBindings.findChildViewById(rootView, id);
      if (containerSubscription == null) {
        break missingId;
      }

      // Named secondLayout here but thirdLayout in EventsOverviewBinding. As there, it is checked
      // before the smaller card id that follows, which decides the reported name when both views
      // are absent.
      id = 2131296847;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131296846;
      CardView thirdCardView = ViewBindings.findChildViewById(rootView, id);
      if (thirdCardView == null) {
        break missingId;
      }

      // The same id is fourthLayout in EventsOverviewBinding.
      id = 2131296874;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131297154;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      // The second through fifth image ids appear only in this class. The sixth is shared under
      // the same name, and the seventh is ninthImage in EventsOverviewBinding.
      id = 2131297345;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131297346;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131297361;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = 2131297362;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = 2131297363;
      ImageView sixthImage = ViewBindings.findChildViewById(rootView, id);
      if (sixthImage == null) {
        break missingId;
      }

      id = 2131297366;
      ImageView seventhImage = ViewBindings.findChildViewById(rootView, id);
      if (seventhImage == null) {
        break missingId;
      }

      id = 2131297584;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // The second through fifth text ids appear only here. sixthText and seventhText correspond
      // to seventhText and tenthText in EventsOverviewBinding.
      id = 2131297592;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131297593;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131297790;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131297791;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = 2131297792;
      TextView sixthText = ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = 2131297795;
      TextView seventhText = ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      // This is the last lookup. If only it fails, id holds 2131298122 when the block is left, and
      // that resource is named.
      id = 2131298122;
      ProgressBar progressCheckRestore = ViewBindings.findChildViewById(rootView, id);
      if (progressCheckRestore == null) {
        break missingId;
      }

      // The root is cast only after all 24 lookups succeed. A root of another type throws
      // ClassCastException here instead of a missing-view error.
      return new EventsSummaryBinding((RelativeLayout) rootView, imageButton, button, secondButton,
          firstCardView, secondCardView, containerSubscription, secondLayout, thirdCardView,
          thirdLayout, firstImage, secondImage, thirdImage, fourthImage, fifthImage, sixthImage,
          seventhImage, firstText, secondText, thirdText, fourthText, fifthText, sixthText,
          seventhText, progressCheckRestore);
    }
    // Reached only through a break, with id holding the failed lookup. Its full resource name is
    // appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
