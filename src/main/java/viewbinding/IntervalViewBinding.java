/*
 * Binds interval_view.xml to its three text views. inflate creates the layout and passes it to
 * bind. bind looks up the children by id in a fixed order: label, start, then end. It returns the
 * binding only when all three are found and otherwise throws with the name of the first missing
 * one.
 */
package viewbinding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds interval_view.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class IntervalViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  private IntervalViewBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
      @NonNull TextView startText, @NonNull TextView endText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.startText = startText;
    this.endText = endText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntervalViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand when attachToParent is set. attachToParent
    // therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.interval_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntervalViewBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // Each failed lookup breaks out of the labelled block, past the return, with id still holding
    // the id that was not found.
    missingId: {
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.start_text;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.end_text;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException.
      return new IntervalViewBinding((LinearLayout) rootView, labelText, startText, endText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
