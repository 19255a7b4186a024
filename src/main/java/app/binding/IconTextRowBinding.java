/*
 * Wraps one icon_text_row view tree and exposes its root LinearLayout and six children: an
 * IconColorView, an ImageView and four TextViews. inflate builds the tree and optionally adds it
 * to a parent before passing it to bind. bind resolves the children in declaration order and
 * builds the binding only when all six are present. Otherwise it throws, naming the first id it
 * could not find.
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

import solrilix.bsg.workinghours4b.gui.views.IconColorView;

/**
 * Binds icon_text_row.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class IconTextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconColorView iconColor;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView lblNoteVj;

  @NonNull
  public final ImageView imgViewJobAddress;

  @NonNull
  public final TextView lblJobAddress;

  @NonNull
  public final TextView lblJobAddressValue;

  private IconTextRowBinding(@NonNull LinearLayout rootView, @NonNull IconColorView iconColor,
      @NonNull TextView valueText, @NonNull TextView lblNoteVj,
      @NonNull ImageView imgViewJobAddress, @NonNull TextView lblJobAddress,
      @NonNull TextView lblJobAddressValue) {
    this.rootView = rootView;
    this.iconColor = iconColor;
    this.valueText = valueText;
    this.lblNoteVj = lblNoteVj;
    this.imgViewJobAddress = imgViewJobAddress;
    this.lblJobAddress = lblJobAddress;
    this.lblJobAddressValue = lblJobAddressValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root's layout_ attributes; the view is
    // attached only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.icon_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTextRowBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    missingId: {
      // The checks short-circuit in this order. If img_view_job_address and lbl_job_address_value
      // are both absent, the break happens at img_view_job_address, so the two later lookups never
      // run and only that name appears in the message.
      id = R.id.icon_color;
      IconColorView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.lbl_note_vj;
      TextView lblNoteVj = ViewBindings.findChildViewById(rootView, id);
      if (lblNoteVj == null) {
        break missingId;
      }

      id = R.id.img_view_job_address;
      ImageView imgViewJobAddress = ViewBindings.findChildViewById(rootView, id);
      if (imgViewJobAddress == null) {
        break missingId;
      }

      id = R.id.lbl_job_address;
      TextView lblJobAddress = ViewBindings.findChildViewById(rootView, id);
      if (lblJobAddress == null) {
        break missingId;
      }

      id = R.id.lbl_job_address_value;
      TextView lblJobAddressValue = ViewBindings.findChildViewById(rootView, id);
      if (lblJobAddressValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException. The
      // constructor takes its six views positionally, and four are TextViews, so their order here
      // must match the parameter list exactly.
      return new IconTextRowBinding((LinearLayout) rootView, iconColor, valueText, lblNoteVj,
          imgViewJobAddress, lblJobAddress, lblJobAddressValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
