/*
 * Wraps the views of the switch_option layout: an icon colour view, a text view, a radio button
 * and a library SwitchButton inside a LinearLayout root. inflate builds the layout and passes it
 * to bind, which fetches the four children by id in that order and either constructs the binding
 * or throws naming the first absent id.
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

import com.kyleduo.switchbutton.SwitchButton;

import solrilix.bsg.workinghours4b.gui.views.IconColorView;

/**
 * Binds switch_option.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class SwitchOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconColorView iconColor;

  @NonNull
  public final TextView textView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final SwitchButton switchButton;

  /**
   * Private, so every instance comes from bind with all four children already found.
   */
  private SwitchOptionBinding(@NonNull LinearLayout rootView, @NonNull IconColorView iconColor,
      @NonNull TextView textView, @NonNull RadioButton radioButton,
      @NonNull SwitchButton switchButton) {
    this.rootView = rootView;
    this.iconColor = iconColor;
    this.textView = textView;
    this.radioButton = radioButton;
    this.switchButton = switchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only decides the root's layout params here; the root is added to it
    // below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.switch_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchOptionBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // id is updated before each search, so a break leaves it on the view that was not found.
    missingId: {
      id = R.id.icon_color;
      IconColorView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.radio_button;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.switch_button;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if bind is handed a root of
      // another type, even after all four lookups succeed.
      return new SwitchOptionBinding((LinearLayout) rootView, iconColor, textView, radioButton,
          switchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
