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

/**
 * Holds one typed reference for each required view of form_layout. bind() throws rather than leave
 * any field null, so every field is set for the life of the binding.
 */
public final class FormLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Barrier bottomBorder;

  @NonNull
  public final FrameLayout bottomGroup;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final DecimalEditText editNumber;

  @NonNull
  public final FloatingActionButton iconFloatingOne;

  @NonNull
  public final FloatingActionButton iconFloatingTwo;

  @NonNull
  public final FloatingActionButton iconFloatingFour;

  @NonNull
  public final FloatingActionButton iconFloatingThree;

  @NonNull
  public final ImageView iconFront;

  @NonNull
  public final ImageView iconTwoFront;

  @NonNull
  public final ImageView iconzCheckBox;

  @NonNull
  public final TextView labelLeft;

  @NonNull
  public final TextView labelLeftCaption;

  @NonNull
  public final TextView labelLeftDescription;

  @NonNull
  public final TextView labelLeftTitle;

  @NonNull
  public final TextView labelRight;

  @NonNull
  public final TextView labelRightReservedSymbols;

  @NonNull
  public final SwitchMaterial switchOne;

  @NonNull
  public final SwitchMaterial switchTwo;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textLeftCaption;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances only come from bind(). Four parameters are FloatingActionButtons and ten
   * are TextViews, so arguments are matched by position alone. A swapped argument still compiles
   * and binds the wrong view.
   */
  private FormLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull Barrier bottomBorder,
      @NonNull FrameLayout bottomGroup, @NonNull MaterialButton button,
      @NonNull ConstraintLayout content, @NonNull DecimalEditText editNumber,
      @NonNull FloatingActionButton iconFloatingOne, @NonNull FloatingActionButton iconFloatingTwo,
      @NonNull FloatingActionButton iconFloatingFour,
      @NonNull FloatingActionButton iconFloatingThree, @NonNull ImageView iconFront,
      @NonNull ImageView iconTwoFront, @NonNull ImageView iconzCheckBox,
      @NonNull TextView labelLeft, @NonNull TextView labelLeftCaption,
      @NonNull TextView labelLeftDescription, @NonNull TextView labelLeftTitle,
      @NonNull TextView labelRight, @NonNull TextView labelRightReservedSymbols,
      @NonNull SwitchMaterial switchOne, @NonNull SwitchMaterial switchTwo,
      @NonNull TextView textError, @NonNull TextView textLeftCaption,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.bottomGroup = bottomGroup;
    this.button = button;
    this.content = content;
    this.editNumber = editNumber;
    this.iconFloatingOne = iconFloatingOne;
    this.iconFloatingTwo = iconFloatingTwo;
    this.iconFloatingFour = iconFloatingFour;
    this.iconFloatingThree = iconFloatingThree;
    this.iconFront = iconFront;
    this.iconTwoFront = iconTwoFront;
    this.iconzCheckBox = iconzCheckBox;
    this.labelLeft = labelLeft;
    this.labelLeftCaption = labelLeftCaption;
    this.labelLeftDescription = labelLeftDescription;
    this.labelLeftTitle = labelLeftTitle;
    this.labelRight = labelRight;
    this.labelRightReservedSymbols = labelRightReservedSymbols;
    this.switchOne = switchOne;
    this.switchTwo = switchTwo;
    this.textError = textError;
    this.textLeftCaption = textLeftCaption;
    this.textTitle = textTitle;
  }

  /**
   * bind() casts the root to CoordinatorLayout, so a binding only exists over a root of that type.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. The inflater
    // is always told not to attach, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.form_layout, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of form_layout. All required children are found before the cast at
   * the end, so a root of another type throws ClassCastException only after every lookup succeeds.
   */
  @NonNull
  public static FormLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    // The checks run in this order, so when several views are missing, only the first one here is
    // named in the exception.
    missingId: {
      // The barrier ID fills the bottomBorder field, so the field name does not follow the ID
      // here.
      id = R.id.barrier;
      Barrier bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.bottom_group;
      FrameLayout bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.edit_number;
      DecimalEditText editNumber = ViewBindings.findChildViewById(rootView, id);
      if (editNumber == null) {
        break missingId;
      }

      id = R.id.icon_floating_one;
      FloatingActionButton iconFloatingOne = ViewBindings.findChildViewById(rootView, id);
      if (iconFloatingOne == null) {
        break missingId;
      }

      id = R.id.icon_floating_two;
      FloatingActionButton iconFloatingTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconFloatingTwo == null) {
        break missingId;
      }

      // Four is looked up, and passed to the constructor, before three. Keep this order in step
      // with the constructor's parameter list.
      id = R.id.icon_floating_four;
      FloatingActionButton iconFloatingFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFloatingFour == null) {
        break missingId;
      }

      id = R.id.icon_floating_three;
      FloatingActionButton iconFloatingThree = ViewBindings.findChildViewById(rootView, id);
      if (iconFloatingThree == null) {
        break missingId;
      }

      id = R.id.icon_front;
      ImageView iconFront = ViewBindings.findChildViewById(rootView, id);
      if (iconFront == null) {
        break missingId;
      }

      id = R.id.icon_two_front;
      ImageView iconTwoFront = ViewBindings.findChildViewById(rootView, id);
      if (iconTwoFront == null) {
        break missingId;
      }

      id = R.id.iconz_check_box;
      ImageView iconzCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (iconzCheckBox == null) {
        break missingId;
      }

      id = R.id.label_left;
      TextView labelLeft = ViewBindings.findChildViewById(rootView, id);
      if (labelLeft == null) {
        break missingId;
      }

      id = R.id.label_left_caption;
      TextView labelLeftCaption = ViewBindings.findChildViewById(rootView, id);
      if (labelLeftCaption == null) {
        break missingId;
      }

      id = R.id.label_left_description;
      TextView labelLeftDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelLeftDescription == null) {
        break missingId;
      }

      id = R.id.label_left_title;
      TextView labelLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelLeftTitle == null) {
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
      SwitchMaterial switchOne = ViewBindings.findChildViewById(rootView, id);
      if (switchOne == null) {
        break missingId;
      }

      id = R.id.switch_two;
      SwitchMaterial switchTwo = ViewBindings.findChildViewById(rootView, id);
      if (switchTwo == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_left_caption;
      TextView textLeftCaption = ViewBindings.findChildViewById(rootView, id);
      if (textLeftCaption == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new FormLayoutBinding((CoordinatorLayout) rootView, bottomBorder, bottomGroup, button,
          content, editNumber, iconFloatingOne, iconFloatingTwo, iconFloatingFour,
          iconFloatingThree, iconFront, iconTwoFront, iconzCheckBox, labelLeft, labelLeftCaption,
          labelLeftDescription, labelLeftTitle, labelRight, labelRightReservedSymbols, switchOne,
          switchTwo, textError, textLeftCaption, textTitle);
    }
    // Reached only through a break, so id still holds the ID whose lookup failed. Its full
    // resource name, in package:type/entry form, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException rather than a dedicated exception type, so
    // callers that catch it must expect that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
