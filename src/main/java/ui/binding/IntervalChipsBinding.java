/*
 * Binds the interval_chips resource to typed view references. Inflate builds the view tree and
 * passes it to bind. Bind looks up nine chips and a DatesIntervalPickerView by id, and throws a
 * NullPointerException naming the first one it cannot find. The root must be a LinearLayout,
 * because bind casts it to one. The returned object keeps each view in a final public field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;

import solrilix.bsg.workinghours4b.R;

import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView;

public final class IntervalChipsBinding implements ViewBinding {
  /**
   * This is the root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * chipOne through chipNine hold the chips found under interval_chip_one through
   * interval_chip_nine.
   */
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

  @NonNull
  public final Chip chipSix;

  @NonNull
  public final Chip chipSeven;

  @NonNull
  public final Chip chipEight;

  @NonNull
  public final Chip chipNine;

  /**
   * Holds the picker found under interval_picker.
   */
  @NonNull
  public final DatesIntervalPickerView datesIntervalPickerDipd;

  /**
   * The constructor is private, so instances come only from bind after all ten lookups have
   * succeeded.
   */
  private IntervalChipsBinding(@NonNull LinearLayout rootView, @NonNull Chip chipOne,
      @NonNull Chip chipTwo, @NonNull Chip chipThree, @NonNull Chip chipFour,
      @NonNull Chip chipFive, @NonNull Chip chipSix, @NonNull Chip chipSeven,
      @NonNull Chip chipEight, @NonNull Chip chipNine,
      @NonNull DatesIntervalPickerView datesIntervalPickerDipd) {
    this.rootView = rootView;
    this.chipOne = chipOne;
    this.chipTwo = chipTwo;
    this.chipThree = chipThree;
    this.chipFour = chipFour;
    this.chipFive = chipFive;
    this.chipSix = chipSix;
    this.chipSeven = chipSeven;
    this.chipEight = chipEight;
    this.chipNine = chipNine;
    this.datesIntervalPickerDipd = datesIntervalPickerDipd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root is neither attached nor given layout parameters from a parent.
   */
  @NonNull
  public static IntervalChipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws; the root is added
   * before bind runs its lookups.
   */
  @NonNull
  public static IntervalChipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.interval_chips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalChipsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported.
    int id;
    // A failed lookup breaks out of this block with id still set to the id just tried, and that id
    // is named in the exception.
    missingId: {
      id = R.id.interval_chip_one;
      Chip chipOne = ViewBindings.findChildViewById(rootView, id);
      if (chipOne == null) {
        break missingId;
      }

      id = R.id.interval_chip_two;
      Chip chipTwo = ViewBindings.findChildViewById(rootView, id);
      if (chipTwo == null) {
        break missingId;
      }

      id = R.id.interval_chip_three;
      Chip chipThree = ViewBindings.findChildViewById(rootView, id);
      if (chipThree == null) {
        break missingId;
      }

      id = R.id.interval_chip_four;
      Chip chipFour = ViewBindings.findChildViewById(rootView, id);
      if (chipFour == null) {
        break missingId;
      }

      id = R.id.interval_chip_five;
      Chip chipFive = ViewBindings.findChildViewById(rootView, id);
      if (chipFive == null) {
        break missingId;
      }

      id = R.id.interval_chip_six;
      Chip chipSix = ViewBindings.findChildViewById(rootView, id);
      if (chipSix == null) {
        break missingId;
      }

      id = R.id.interval_chip_seven;
      Chip chipSeven = ViewBindings.findChildViewById(rootView, id);
      if (chipSeven == null) {
        break missingId;
      }

      id = R.id.interval_chip_eight;
      Chip chipEight = ViewBindings.findChildViewById(rootView, id);
      if (chipEight == null) {
        break missingId;
      }

      id = R.id.interval_chip_nine;
      Chip chipNine = ViewBindings.findChildViewById(rootView, id);
      if (chipNine == null) {
        break missingId;
      }

      // The picker is checked last, so with all nine chips present but no interval_picker, the
      // message names interval_picker.
      id = R.id.interval_picker;
      DatesIntervalPickerView datesIntervalPickerDipd =
          ViewBindings.findChildViewById(rootView, id);
      if (datesIntervalPickerDipd == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even when every child was
      // found.
      return new IntervalChipsBinding((LinearLayout) rootView, chipOne, chipTwo, chipThree,
          chipFour, chipFive, chipSix, chipSeven, chipEight, chipNine, datesIntervalPickerDipd);
    }
    // getResourceName turns the failing id into its full resource name; it throws
    // Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
