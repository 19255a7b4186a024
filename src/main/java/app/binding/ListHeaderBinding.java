/*
 * Gives typed access to a ConstraintLayout-rooted layout with a tools container, four images, a
 * title, an included header and a RecyclerView. bind resolves each child by ID in order. The
 * included header is found as a plain view and handed to IncludedHeaderBinding.bind, whose result
 * becomes the headerInclude field. Any missing view stops bind and throws with its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ui.IncludedHeaderBinding;

public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout containerTools;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final TextView titleText;

  /**
   * Holds the nested binding object for the included layout, not the included view itself.
   */
  @NonNull
  public final IncludedHeaderBinding headerInclude;

  @NonNull
  public final RecyclerView itemList;

  private ListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout containerTools, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull ImageView imageFour,
      @NonNull TextView titleText, @NonNull IncludedHeaderBinding headerInclude,
      @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.containerTools = containerTools;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.titleText = titleText;
    this.headerInclude = headerInclude;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root comes back; when attachToParent is true the
    // parent must be non-null for addView.
    View root = inflater.inflate(2131493068, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    missingId: {
      id = 2131296897;
      RelativeLayout containerTools = ViewBindings.findChildViewById(rootView, id);
      if (containerTools == null) {
        break missingId;
      }

      id = 2131297236;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = 2131297243;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = 2131297257;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = 2131297260;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = 2131297535;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131298126;
      // Looked up as a plain View with no cast, since here only its presence is checked before it
      // is passed to the nested binding.
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      // This call is outside any null check, so whatever it throws passes straight out of bind; it
      // runs before the itemList lookup, so a failure here surfaces even if itemList is also
      // missing.
      IncludedHeaderBinding binding_headerInclude = IncludedHeaderBinding.bind(headerInclude);

      id = 2131298218;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The nested binding, not the found view, goes into the constructor; the ConstraintLayout
      // cast of the root runs only after all eight lookups.
      return new ListHeaderBinding((ConstraintLayout) rootView, containerTools, imageOne, imageTwo,
          imageThree, imageFour, titleText, binding_headerInclude, itemList);
    }
    // Reached only through a break; id then equals the ID whose lookup returned null, for example
    // the headerInclude ID if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
