package pickers;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the section that ItemEditBinding holds under working_opt_modalities. Callers use
 * only its root, so it has no child fields and no inflate: ItemEditBinding binds it
 * from the view it finds.
 */
public final class ModalitiesPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ModalitiesPickerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalitiesPickerBinding bind(@NonNull View rootView) {
    return new ModalitiesPickerBinding((LinearLayout) rootView);
  }
}
