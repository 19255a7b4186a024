/*
 * Binds the form_layout screen, a CoordinatorLayout holding a ConstraintLayout content area,
 * floating action buttons, images, switches, labels and one DecimalEditText, to typed fields. The
 * inflate methods create the view tree from the layout and hand its root to bind. bind checks all
 * twenty-three required children in a fixed order and stops at the first one it cannot find. The
 * result is either a binding whose fields are all non-null or a NullPointerException naming the
 * missing ID, so no partly filled binding ever reaches a caller.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import solrilix.bsg.essenceguikit.views.DecimalEditText;

public final class FormLayoutBinding implements ViewBinding {
  /**
   * bind casts the view it receives to this type, so the layout's root element has to be a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Barrier bottomBorder;

  @NonNull
  public final FrameLayout bgEnableBank;

  @NonNull
  public final MaterialButton btnEnableBank;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DecimalEditText etxtHourlyCost;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final FloatingActionButton fabAddIntoEvent;

  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final FloatingActionButton fabSub;

  @NonNull
  public final ImageView imgBank;

  @NonNull
  public final ImageView imgBankTop;

  @NonNull
  public final ImageView imgViewDismissKeyboard;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView lblOnlyExtraHours;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView labelRight;

  @NonNull
  public final TextView labelRightReservedSymbols;

  @NonNull
  public final SwitchMaterial switchEnableAutoAddHours;

  @NonNull
  public final SwitchMaterial switchExtraOnly;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView textTitle;

  /**
   * Takes the root and twenty-three children in the order bind finds them. Adding a view means a
   * new field, a parameter, an assignment, a lookup in bind and an argument in its return, all
   * kept in step.
   */
  private FormLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull Barrier bottomBorder,
      @NonNull FrameLayout bgEnableBank, @NonNull MaterialButton btnEnableBank,
      @NonNull ConstraintLayout container, @NonNull DecimalEditText etxtHourlyCost,
      @NonNull FloatingActionButton fabAdd, @NonNull FloatingActionButton fabAddIntoEvent,
      @NonNull FloatingActionButton fabEdit,
      @NonNull FloatingActionButton fabSub, @NonNull ImageView imgBank,
      @NonNull ImageView imgBankTop, @NonNull ImageView imgViewDismissKeyboard,
      @NonNull TextView hintText, @NonNull TextView lblOnlyExtraHours,
      @NonNull TextView noteText, @NonNull TextView subtitleText,
      @NonNull TextView labelRight, @NonNull TextView labelRightReservedSymbols,
      @NonNull SwitchMaterial switchEnableAutoAddHours, @NonNull SwitchMaterial switchExtraOnly,
      @NonNull TextView titleText, @NonNull TextView valueText,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.bgEnableBank = bgEnableBank;
    this.btnEnableBank = btnEnableBank;
    this.container = container;
    this.etxtHourlyCost = etxtHourlyCost;
    this.fabAdd = fabAdd;
    this.fabAddIntoEvent = fabAddIntoEvent;
    this.fabEdit = fabEdit;
    this.fabSub = fabSub;
    this.imgBank = imgBank;
    this.imgBankTop = imgBankTop;
    this.imgViewDismissKeyboard = imgViewDismissKeyboard;
    this.hintText = hintText;
    this.lblOnlyExtraHours = lblOnlyExtraHours;
    this.noteText = noteText;
    this.subtitleText = subtitleText;
    this.labelRight = labelRight;
    this.labelRightReservedSymbols = labelRightReservedSymbols;
    this.switchEnableAutoAddHours = switchEnableAutoAddHours;
    this.switchExtraOnly = switchExtraOnly;
    this.titleText = titleText;
    this.valueText = valueText;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the returned tree has no container layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so that inflate returns the layout's own root, which
    // bind then casts; the parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.form_layout, parent, false);
    // A true attachToParent with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    // id is set before every lookup, so on a break it holds the ID of the first missing view. The
    // views after it are not checked, and a layout missing several views reports only the earliest
    // one in this order.
    missingId: {
      // The Barrier is required like any other child, so the layout must declare it under this ID
      // even though it is a constraint helper and draws nothing.
      id = R.id.barrier;
      Barrier bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      // Field names do not follow the ID names (bgEnableBank comes from bottom_group,
      // etxtHourlyCost from edit_number, hintText from label_left), so when the layout changes,
      // match views by ID rather than by field name.
      id = R.id.bottom_group;
      FrameLayout bgEnableBank = ViewBindings.findChildViewById(rootView, id);
      if (bgEnableBank == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton btnEnableBank = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableBank == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.edit_number;
      // The generic lookup casts to the variable's type at this line, so a view with this ID but
      // of another class fails with ClassCastException instead of a break.
      DecimalEditText etxtHourlyCost = ViewBindings.findChildViewById(rootView, id);
      if (etxtHourlyCost == null) {
        break missingId;
      }

      id = R.id.icon_floating_one;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.icon_floating_two;
      FloatingActionButton fabAddIntoEvent = ViewBindings.findChildViewById(rootView, id);
      if (fabAddIntoEvent == null) {
        break missingId;
      }

      id = R.id.icon_floating_four;
      FloatingActionButton fabEdit = ViewBindings.findChildViewById(rootView, id);
      if (fabEdit == null) {
        break missingId;
      }

      id = R.id.icon_floating_three;
      FloatingActionButton fabSub = ViewBindings.findChildViewById(rootView, id);
      if (fabSub == null) {
        break missingId;
      }

      id = R.id.icon_front;
      ImageView imgBank = ViewBindings.findChildViewById(rootView, id);
      if (imgBank == null) {
        break missingId;
      }

      id = R.id.icon_two_front;
      ImageView imgBankTop = ViewBindings.findChildViewById(rootView, id);
      if (imgBankTop == null) {
        break missingId;
      }

      id = R.id.iconz_check_box;
      ImageView imgViewDismissKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (imgViewDismissKeyboard == null) {
        break missingId;
      }

      id = R.id.label_left;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.label_left_caption;
      TextView lblOnlyExtraHours = ViewBindings.findChildViewById(rootView, id);
      if (lblOnlyExtraHours == null) {
        break missingId;
      }

      id = R.id.label_left_description;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.label_left_title;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.label_right;
      TextView labelRight = ViewBindings.findChildViewById(rootView, id);
      if (labelRight == null) {
        break missingId;
      }

      id = R.id.label_right_reserved_symbols;
      TextView labelRightReservedSymbols = ViewBindings.findChildViewById(rootView, id);
      if (labelRightReservedSymbols == null) {
        break missingId;
      }

      id = R.id.switch_one;
      SwitchMaterial switchEnableAutoAddHours = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableAutoAddHours == null) {
        break missingId;
      }

      id = R.id.switch_two;
      SwitchMaterial switchExtraOnly = ViewBindings.findChildViewById(rootView, id);
      if (switchExtraOnly == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.text_left_caption;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null; the cast throws
      // ClassCastException if the root is not a CoordinatorLayout.
      return new FormLayoutBinding((CoordinatorLayout) rootView, bottomBorder, bgEnableBank,
          btnEnableBank, container, etxtHourlyCost, fabAdd, fabAddIntoEvent, fabEdit, fabSub,
          imgBank, imgBankTop, imgViewDismissKeyboard, hintText, lblOnlyExtraHours, noteText,
          subtitleText, labelRight, labelRightReservedSymbols, switchEnableAutoAddHours,
          switchExtraOnly, titleText, valueText, textTitle);
    }
    // getResourceName gives the readable name of the ID that was left in id when the block was
    // exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
