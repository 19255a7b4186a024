/*
 * Wraps the views of the radio_option layout, a LinearLayout with a radio button and a label text.
 * inflate creates the layout under an optional parent and hands it to bind, which finds both
 * children by id and builds the binding or throws naming the missing one.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds radio_option.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class RadioOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioChecked;

  @NonNull
  public final TextView labelText;

  private RadioOptionBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioChecked,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.radioChecked = radioChecked;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; attaching happens in the
    // next step, and only when attachToParent is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.radio_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // The radio button is looked up before the label, so when both are missing the error names the
    // radio button's id.
    missingId: {
      id = R.id.radio_checked;
      RadioButton radioChecked = ViewBindings.findChildViewById(rootView, id);
      if (radioChecked == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new RadioOptionBinding((LinearLayout) rootView, radioChecked, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
