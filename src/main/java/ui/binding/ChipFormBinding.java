/*
 * Binds the chip_form resource to typed view references. Inflate builds the view tree from the
 * layout and passes it to bind. Bind looks up seventeen required children by id: a barrier, eleven
 * chips, two DecimalEditText inputs and three labels. It throws a NullPointerException naming the
 * first id it cannot find. The root must be a ConstraintLayout, because bind casts it to one. Each
 * view is kept in a final public field of the returned object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;

import solrilix.bsg.workinghours4b.R;

import solrilix.bsg.essenceguikit.views.DecimalEditText;

public final class ChipFormBinding implements ViewBinding {
  /**
   * This is the root of the inflated layout, returned by getRoot; bind casts it to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Chip chipOne;

  @NonNull
  public final Chip chipTwo;

  @NonNull
  public final Chip chipThree;

  @NonNull
  public final Chip chipFour;

  @NonNull
  public final Chip chipFive;

  /**
   * Holds the chip found under form_chip_six; no field is named chipSix.
   */
  @NonNull
  public final Chip chipMax;

  @NonNull
  public final Chip chipSeven;

  @NonNull
  public final Chip chipEight;

  @NonNull
  public final Chip chipNine;

  @NonNull
  public final Chip chipTen;

  @NonNull
  public final Chip chipEleven;

  /**
   * etxtHours holds the view under amount_input, and etxtMinutes holds the view under rate_input.
   */
  @NonNull
  public final DecimalEditText etxtHours;

  @NonNull
  public final DecimalEditText etxtMinutes;

  /**
   * Holds the TextView found under label_one.
   */
  @NonNull
  public final TextView lblSign;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  /**
   * The constructor is private, so instances come only from bind once all seventeen lookups have
   * succeeded.
   */
  private ChipFormBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Chip chipOne, @NonNull Chip chipTwo, @NonNull Chip chipThree,
      @NonNull Chip chipFour, @NonNull Chip chipFive, @NonNull Chip chipMax,
      @NonNull Chip chipSeven, @NonNull Chip chipEight, @NonNull Chip chipNine,
      @NonNull Chip chipTen, @NonNull Chip chipEleven, @NonNull DecimalEditText etxtHours,
      @NonNull DecimalEditText etxtMinutes, @NonNull TextView lblSign, @NonNull TextView labelTwo,
      @NonNull TextView labelThree) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.chipOne = chipOne;
    this.chipTwo = chipTwo;
    this.chipThree = chipThree;
    this.chipFour = chipFour;
    this.chipFive = chipFive;
    this.chipMax = chipMax;
    this.chipSeven = chipSeven;
    this.chipEight = chipEight;
    this.chipNine = chipNine;
    this.chipTen = chipTen;
    this.chipEleven = chipEleven;
    this.etxtHours = etxtHours;
    this.etxtMinutes = etxtMinutes;
    this.lblSign = lblSign;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root gets no layout parameters from a parent and is not
   * attached to anything.
   */
  @NonNull
  public static ChipFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent when attachToParent is true; parent
   * must then be non-null, or addView throws. Binding runs after the view is attached.
   */
  @NonNull
  public static ChipFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chip_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChipFormBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported.
    int id;
    // A failed lookup breaks out of this block with id still set to the id just tried. For
    // example, if barrier and form_chip_one through form_chip_five exist but form_chip_six does
    // not, the message names form_chip_six.
    missingId: {
      // Checks run in field order, starting with barrier, so the first missing id in this sequence
      // is the one reported.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.form_chip_one;
      Chip chipOne = ViewBindings.findChildViewById(rootView, id);
      if (chipOne == null) {
        break missingId;
      }

      id = R.id.form_chip_two;
      Chip chipTwo = ViewBindings.findChildViewById(rootView, id);
      if (chipTwo == null) {
        break missingId;
      }

      id = R.id.form_chip_three;
      Chip chipThree = ViewBindings.findChildViewById(rootView, id);
      if (chipThree == null) {
        break missingId;
      }

      id = R.id.form_chip_four;
      Chip chipFour = ViewBindings.findChildViewById(rootView, id);
      if (chipFour == null) {
        break missingId;
      }

      id = R.id.form_chip_five;
      Chip chipFive = ViewBindings.findChildViewById(rootView, id);
      if (chipFive == null) {
        break missingId;
      }

      // The form_chip_six lookup is assigned to chipMax.
      id = R.id.form_chip_six;
      Chip chipMax = ViewBindings.findChildViewById(rootView, id);
      if (chipMax == null) {
        break missingId;
      }

      id = R.id.form_chip_seven;
      Chip chipSeven = ViewBindings.findChildViewById(rootView, id);
      if (chipSeven == null) {
        break missingId;
      }

      id = R.id.form_chip_eight;
      Chip chipEight = ViewBindings.findChildViewById(rootView, id);
      if (chipEight == null) {
        break missingId;
      }

      id = R.id.form_chip_nine;
      Chip chipNine = ViewBindings.findChildViewById(rootView, id);
      if (chipNine == null) {
        break missingId;
      }

      id = R.id.form_chip_ten;
      Chip chipTen = ViewBindings.findChildViewById(rootView, id);
      if (chipTen == null) {
        break missingId;
      }

      id = R.id.form_chip_eleven;
      Chip chipEleven = ViewBindings.findChildViewById(rootView, id);
      if (chipEleven == null) {
        break missingId;
      }

      // amount_input is read into etxtHours and rate_input into etxtMinutes.
      id = R.id.amount_input;
      DecimalEditText etxtHours = ViewBindings.findChildViewById(rootView, id);
      if (etxtHours == null) {
        break missingId;
      }

      id = R.id.rate_input;
      DecimalEditText etxtMinutes = ViewBindings.findChildViewById(rootView, id);
      if (etxtMinutes == null) {
        break missingId;
      }

      // label_one is assigned to lblSign.
      id = R.id.label_one;
      TextView lblSign = ViewBindings.findChildViewById(rootView, id);
      if (lblSign == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even when every child was
      // found.
      return new ChipFormBinding((ConstraintLayout) rootView, barrier, chipOne, chipTwo, chipThree,
          chipFour, chipFive, chipMax, chipSeven, chipEight, chipNine, chipTen, chipEleven,
          etxtHours, etxtMinutes, lblSign, labelTwo, labelThree);
    }
    // Builds the readable resource name for the message; an id with no resource entry makes
    // getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
