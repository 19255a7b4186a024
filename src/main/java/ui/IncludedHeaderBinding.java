package ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the section that ListHeaderBinding holds under header_include. Callers use
 * only its root, so it has no child fields and no inflate: ListHeaderBinding binds it
 * from the view it finds.
 */
public final class IncludedHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IncludedHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedHeaderBinding bind(@NonNull View rootView) {
    return new IncludedHeaderBinding((LinearLayout) rootView);
  }
}
