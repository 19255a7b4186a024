/*
 * Binds a filter layout whose root is a LinearLayout and which holds a chip, a chip group, an edit
 * container, three images and a text field. inflate creates the tree from one layout resource and
 * delegates to bind. bind resolves seven child ids in a fixed order and returns a binding only
 * when all seven are found. The first absent id ends the search and is named in the thrown
 * exception.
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

/**
 * Holds references to views that belong to the inflated tree. Every field is set once, in the
 * private constructor, and only bind calls that constructor after checking each view for null, so
 * no binding exists with a null view.
 */
public final class ChipFilterBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chip;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final ConstraintLayout containerEdit;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final EditText editText;

  private ChipFilterBinding2(@NonNull LinearLayout rootView, @NonNull Chip chip,
      @NonNull ChipGroup chipGroupTags, @NonNull ConstraintLayout containerEdit,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull EditText editText) {
    this.rootView = rootView;
    this.chip = chip;
    this.chipGroupTags = chipGroupTags;
    this.containerEdit = containerEdit;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.editText = editText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipFilterBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChipFilterBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching by hand means bind receives the
    // layout's root, not the parent that the inflater returns when it attaches. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(2131493089, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipFilterBinding2 bind(@NonNull View rootView) {
    // Each lookup stores its id first so the exception can name the missing view.
    int id;
    missingId: {
      id = 2131296659;
      // The chip is found anywhere below the root, not only inside chipGroupTags, and it is checked
      // before the group.
      Chip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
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

      // The three images are looked up in field order, not in numeric id order. firstImage has the
      // largest of the three ids, yet it is checked first, so if several images are missing the
      // exception names firstImage's id.
      id = 2131297337;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131297237;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131297272;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131298504;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      return new ChipFilterBinding2((LinearLayout) rootView, chip, chipGroupTags, containerEdit,
          firstImage, secondImage, thirdImage, editText);
    }
    // Reached only through a break, so id holds the lookup that failed. For example, if editText
    // alone is absent, id is 2131298504 and the full resource name for it is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
