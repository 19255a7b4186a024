/*
 * Gives typed access to the children of one layout whose root is a LinearLayout: two chips, a chip
 * group, an edit container, three icons and a search field. inflate turns the layout resource into
 * a view tree and hands it to bind, which looks up each child by resource ID and only then calls
 * the private constructor. An instance therefore exists only when every child was found, and
 * getRoot returns the tree's root for placing on screen.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ChipFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip firstChip;

  @NonNull
  public final Chip secondChip;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final ConstraintLayout containerEdit;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final EditText searchField;

  /**
   * Only bind reaches this constructor, after all eight lookups succeeded, so every field is set
   * once and is never null.
   */
  private ChipFilterBinding(@NonNull LinearLayout rootView, @NonNull Chip firstChip,
      @NonNull Chip secondChip, @NonNull ChipGroup chipGroupTags,
      @NonNull ConstraintLayout containerEdit, @NonNull ImageView iconFirst,
      @NonNull ImageView iconSecond, @NonNull ImageView iconThird,
      @NonNull EditText searchField) {
    this.rootView = rootView;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.chipGroupTags = chipGroupTags;
    this.containerEdit = containerEdit;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.searchField = searchField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent and false means the new tree is not attached and gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChipFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root rather than the parent,
    // and that root is what bind must receive; the parent only supplies layout parameters. A
    // caller passing true must also pass a non-null parent, since addView is then called on it.
    View root = inflater.inflate(2131493043, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipFilterBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    // The order of these checks, not the order of the ID values, decides which missing view is
    // named. chipGroupTags is checked after both chips.
    missingId: {
      id = 2131296659;
      // The assignment casts the found view to Chip, so a view of another class under this ID
      // throws ClassCastException rather than the missing-view exception.
      Chip firstChip = ViewBindings.findChildViewById(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = 2131296665;
      Chip secondChip = ViewBindings.findChildViewById(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = 2131296658;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = 2131296760;
      ConstraintLayout containerEdit = ViewBindings.findChildViewById(rootView, id);
      if (containerEdit == null) {
        break missingId;
      }

      id = 2131297337;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = 2131297237;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = 2131297272;
      ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
      if (iconThird == null) {
        break missingId;
      }

      id = 2131298504;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      return new ChipFilterBinding((LinearLayout) rootView, firstChip, secondChip, chipGroupTags,
          containerEdit, iconFirst, iconSecond, iconThird, searchField);
    }
    // id still holds the ID whose lookup just failed, because every break directly follows its own
    // assignment; with iconSecond missing, the message ends with iconSecond's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
