/*
 * Wraps one icon_grid view tree: a root LinearLayout holding nine ImageView icons and eleven
 * TextView labels, each exposed as a final field. inflate builds the tree and optionally adds it
 * to a parent, then calls bind. bind looks up the twenty children one at a time in a fixed
 * sequence and hands them to the private constructor in that same sequence. The sequence is not
 * numeric (label7 sits between label4 and icon5, and label11 between label8 and icon8), and it
 * governs both argument order and which absent view is reported.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds icon_grid.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class IconGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final TextView label1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final TextView label2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final TextView label3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label7;

  @NonNull
  public final ImageView icon5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final ImageView icon6;

  @NonNull
  public final TextView label5;

  @NonNull
  public final ImageView icon7;

  @NonNull
  public final TextView label8;

  @NonNull
  public final TextView label11;

  @NonNull
  public final ImageView icon8;

  @NonNull
  public final TextView label10;

  @NonNull
  public final ImageView icon9;

  @NonNull
  public final TextView label9;

  /**
   * Arguments are positional and many share a type, so the call in bind must match this exact
   * order. Swapping two TextViews, such as label5 and label6, still compiles but binds each field
   * to the other view.
   */
  private IconGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon1,
      @NonNull TextView label1, @NonNull ImageView icon2, @NonNull TextView label2,
      @NonNull ImageView icon3, @NonNull TextView label3, @NonNull ImageView icon4,
      @NonNull TextView label4, @NonNull TextView label7, @NonNull ImageView icon5,
      @NonNull TextView label6, @NonNull ImageView icon6, @NonNull TextView label5,
      @NonNull ImageView icon7, @NonNull TextView label8, @NonNull TextView label11,
      @NonNull ImageView icon8, @NonNull TextView label10, @NonNull ImageView icon9,
      @NonNull TextView label9) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.label1 = label1;
    this.icon2 = icon2;
    this.label2 = label2;
    this.icon3 = icon3;
    this.label3 = label3;
    this.icon4 = icon4;
    this.label4 = label4;
    this.label7 = label7;
    this.icon5 = icon5;
    this.label6 = label6;
    this.icon6 = icon6;
    this.label5 = label5;
    this.icon7 = icon7;
    this.label8 = label8;
    this.label11 = label11;
    this.icon8 = icon8;
    this.label10 = label10;
    this.icon9 = icon9;
    this.label9 = label9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added to it below only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.icon_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconGridBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    missingId: {
      // Lookups run top to bottom and the first null breaks out with id still holding that view's
      // id. For example, if both label2 and icon7 are absent, the break happens at label2 and only
      // label2 is named in the exception.
      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.icon4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      // Because label7 is checked directly after label4 and before icon5, a layout missing both
      // label5 and label7 reports label7.
      id = R.id.label7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.icon5;
      ImageView icon5 = ViewBindings.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }

      id = R.id.label6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.icon6;
      ImageView icon6 = ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.icon7;
      ImageView icon7 = ViewBindings.findChildViewById(rootView, id);
      if (icon7 == null) {
        break missingId;
      }

      id = R.id.label8;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = R.id.label11;
      TextView label11 = ViewBindings.findChildViewById(rootView, id);
      if (label11 == null) {
        break missingId;
      }

      id = R.id.icon8;
      ImageView icon8 = ViewBindings.findChildViewById(rootView, id);
      if (icon8 == null) {
        break missingId;
      }

      id = R.id.label10;
      TextView label10 = ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      id = R.id.icon9;
      ImageView icon9 = ViewBindings.findChildViewById(rootView, id);
      if (icon9 == null) {
        break missingId;
      }

      id = R.id.label9;
      TextView label9 = ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      // The cast means the layout's root element must be a LinearLayout. A different root type
      // fails here with a ClassCastException after every child lookup has already succeeded.
      return new IconGridBinding((LinearLayout) rootView, icon1, label1, icon2, label2, icon3,
          label3, icon4, label4, label7, icon5, label6, icon6, label5, icon7, label8, label11,
          icon8, label10, icon9, label9);
    }
    // Only reached through a break, so id is the last value assigned before it. That value is the
    // child that was not found, which the resource name turns into a readable entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
