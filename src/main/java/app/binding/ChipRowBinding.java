/*
 * inflate inflates against the parent without attaching, adds the root itself only when asked, and
 * passes it to bind. bind finds the chip group and the chip, and builds the binding only when both
 * are present. Callers reach the two views through the public fields and the row's LinearLayout
 * through getRoot.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Binds chip_row.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class ChipRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final Chip chip;

  private ChipRowBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup chipGroupTags,
      @NonNull Chip chip) {
    this.rootView = rootView;
    this.chipGroupTags = chipGroupTags;
    this.chip = chip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent supply the root's layout params while
    // leaving the attach to the flag below.
    View root = inflater.inflate(R.layout.chip_row, parent, false);
    if (attachToParent) {
      // A null parent is allowed only with attachToParent false, since this call has no null
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipRowBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // Lookups run in field order and stop at the first miss. id then holds that view's id for the
    // message below.
    missingId: {
      id = R.id.chip_group_tags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.chip;
      Chip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      // Both views were found here. The root must be a LinearLayout, or the cast throws
      // ClassCastException.
      return new ChipRowBinding((LinearLayout) rootView, chipGroupTags, chip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
