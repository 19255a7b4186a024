/*
 * Binds the views of a layout rooted at a ConstraintLayout: a check box, a chip, linear layouts, a
 * decimal amount field, a guideline, two image buttons, an image, text lines, a note picker, a
 * paid switch, a tags field and a nested modalities picker. inflate creates the tree and passes
 * its root to bind, which finds each required descendant in a fixed order, wraps the included
 * modalities layout in its own binding, and builds the instance through the private constructor.
 * The root is exposed twice, as getRoot and as mainLayout2. If any lookup fails, bind throws and
 * no binding is returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.kyleduo.switchbutton.SwitchButton;

import solrilix.bsg.essenceguikit.views.DecimalEditText;
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView;
import solrilix.bsg.workinghours4b.gui.views.pickers.events.NotePickerView;

import pickers.ModalitiesPickerBinding;

public final class ItemEditBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object in mainLayout2.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Chip chipMax;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout containerPaidComponents;

  /**
   * Same object as the root, filled from rootView itself in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout mainLayout2;

  @NonNull
  public final DecimalEditText amountEdit;

  @NonNull
  public final Guideline mediaGuideline;

  @NonNull
  public final ImageButton mediaOptionsAdd;

  @NonNull
  public final ImageButton mediaOptionsDelete;

  @NonNull
  public final ImageView imgViewIcon;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView textViewSecondLine;

  /**
   * A nested binding rather than a view: its own children are reached through it, and its root is
   * the view bind found under this field's id.
   */
  @NonNull
  public final ModalitiesPickerBinding workingOptModalities;

  @NonNull
  public final TextView workingOptOptText;

  @NonNull
  public final NotePickerView notePicker;

  @NonNull
  public final SwitchButton switchPaid;

  @NonNull
  public final TagsFieldView tagsFieldView;

  @NonNull
  public final TextView workingOptionsWhenss;

  @NonNull
  public final TextView workingOptionsWhensss;

  @NonNull
  public final TextView workingOptionsWhensssss;

  /**
   * Private; rootView and mainLayout2 are separate parameters, but bind passes the same
   * ConstraintLayout for both.
   */
  private ItemEditBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull Chip chipMax, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout containerPaidComponents, @NonNull ConstraintLayout mainLayout2,
      @NonNull DecimalEditText amountEdit, @NonNull Guideline mediaGuideline,
      @NonNull ImageButton mediaOptionsAdd, @NonNull ImageButton mediaOptionsDelete,
      @NonNull ImageView imgViewIcon, @NonNull LinearLayout secondLayout,
      @NonNull TextView titleText, @NonNull TextView textViewSecondLine,
      @NonNull ModalitiesPickerBinding workingOptModalities, @NonNull TextView workingOptOptText,
      @NonNull NotePickerView notePicker, @NonNull SwitchButton switchPaid,
      @NonNull TagsFieldView tagsFieldView, @NonNull TextView workingOptionsWhenss,
      @NonNull TextView workingOptionsWhensss, @NonNull TextView workingOptionsWhensssss) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.chipMax = chipMax;
    this.firstLayout = firstLayout;
    this.containerPaidComponents = containerPaidComponents;
    this.mainLayout2 = mainLayout2;
    this.amountEdit = amountEdit;
    this.mediaGuideline = mediaGuideline;
    this.mediaOptionsAdd = mediaOptionsAdd;
    this.mediaOptionsDelete = mediaOptionsDelete;
    this.imgViewIcon = imgViewIcon;
    this.secondLayout = secondLayout;
    this.titleText = titleText;
    this.textViewSecondLine = textViewSecondLine;
    this.workingOptModalities = workingOptModalities;
    this.workingOptOptText = workingOptOptText;
    this.notePicker = notePicker;
    this.switchPaid = switchPaid;
    this.tagsFieldView = tagsFieldView;
    this.workingOptionsWhenss = workingOptionsWhenss;
    this.workingOptionsWhensss = workingOptionsWhensss;
    this.workingOptionsWhensssss = workingOptionsWhensssss;
  }

  /**
   * Returns the same object as mainLayout2.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike some other bindings, no one-argument overload exists here, so callers always pick
   * parent and the attach flag; parent must be non-null when attachToParent is true, since addView
   * is called on it.
   */
  @NonNull
  public static ItemEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent without attaching lets it derive layout params for the root
    // from the parent's type; the manual addView below does the attaching.
    View root = inflater.inflate(2131493329, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens first, so a failing bind leaves root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this block with id naming the missing view; only the return
    // at the end of the block produces a binding. Lookups stop at the first miss, so later views
    // are never checked in that case.
    missingId: {
      id = 2131296625;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = 2131296667;
      Chip chipMax = ViewBindings.findChildViewById(rootView, id);
      if (chipMax == null) {
        break missingId;
      }

      id = 2131296736;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131296828;
      LinearLayout containerPaidComponents = ViewBindings.findChildViewById(rootView, id);
      if (containerPaidComponents == null) {
        break missingId;
      }

      // Taken from the root directly because findChildViewById searches only below rootView's
      // children and never matches rootView itself. The cast also runs here, partway through, so a
      // root that is not a ConstraintLayout throws ClassCastException before the lookups after
      // this point are tried.
      ConstraintLayout mainLayout2 = (ConstraintLayout) rootView;

      id = 2131297000;
      DecimalEditText amountEdit = ViewBindings.findChildViewById(rootView, id);
      if (amountEdit == null) {
        break missingId;
      }

      id = 2131297084;
      Guideline mediaGuideline = ViewBindings.findChildViewById(rootView, id);
      if (mediaGuideline == null) {
        break missingId;
      }

      id = 2131297194;
      ImageButton mediaOptionsAdd = ViewBindings.findChildViewById(rootView, id);
      if (mediaOptionsAdd == null) {
        break missingId;
      }

      id = 2131297205;
      ImageButton mediaOptionsDelete = ViewBindings.findChildViewById(rootView, id);
      if (mediaOptionsDelete == null) {
        break missingId;
      }

      id = 2131297272;
      ImageView imgViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgViewIcon == null) {
        break missingId;
      }

      id = 2131297420;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131297513;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297611;
      TextView textViewSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecondLine == null) {
        break missingId;
      }

      id = 2131297620;
      // Looked up as a plain View because it is only needed as the root to hand to the nested
      // bind.
      View workingOptModalities = ViewBindings.findChildViewById(rootView, id);
      if (workingOptModalities == null) {
        break missingId;
      }
      // Nothing here catches exceptions from this call, so any exception it throws leaves this
      // bind directly, without passing through the missing-view message below.
      ModalitiesPickerBinding binding_workingOptModalities = ModalitiesPickerBinding.bind(workingOptModalities);

      id = 2131297841;
      TextView workingOptOptText = ViewBindings.findChildViewById(rootView, id);
      if (workingOptOptText == null) {
        break missingId;
      }

      id = 2131298045;
      NotePickerView notePicker = ViewBindings.findChildViewById(rootView, id);
      if (notePicker == null) {
        break missingId;
      }

      id = 2131298330;
      SwitchButton switchPaid = ViewBindings.findChildViewById(rootView, id);
      if (switchPaid == null) {
        break missingId;
      }

      id = 2131298362;
      TagsFieldView tagsFieldView = ViewBindings.findChildViewById(rootView, id);
      if (tagsFieldView == null) {
        break missingId;
      }

      id = 2131298395;
      TextView workingOptionsWhenss = ViewBindings.findChildViewById(rootView, id);
      if (workingOptionsWhenss == null) {
        break missingId;
      }

      id = 2131298403;
      TextView workingOptionsWhensss = ViewBindings.findChildViewById(rootView, id);
      if (workingOptionsWhensss == null) {
        break missingId;
      }

      id = 2131298418;
      TextView workingOptionsWhensssss = ViewBindings.findChildViewById(rootView, id);
      if (workingOptionsWhensssss == null) {
        break missingId;
      }

      // This cast repeats the one made for mainLayout2, which already succeeded, so it cannot fail
      // here.
      return new ItemEditBinding((ConstraintLayout) rootView, checkBox, chipMax, firstLayout,
          containerPaidComponents, mainLayout2, amountEdit, mediaGuideline, mediaOptionsAdd,
          mediaOptionsDelete, imgViewIcon, secondLayout, titleText, textViewSecondLine,
          binding_workingOptModalities, workingOptOptText, notePicker,
          switchPaid, tagsFieldView, workingOptionsWhenss, workingOptionsWhensss,
          workingOptionsWhensssss);
    }
    // id still holds the lookup that came back null; getResourceName resolves it to a readable
    // name, or throws Resources.NotFoundException if it is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
