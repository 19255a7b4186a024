/*
 * Wraps a card layout that contains an EventsDetailsView, looks up the card and that view by id,
 * and exposes both as non-null fields. inflate builds the tree from its layout resource and passes
 * the root to bind. bind checks both children and throws with the missing resource's name if
 * either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.workinghours4b.gui.views.details.EventsDetailsView;

public final class EventsDetailsCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final EventsDetailsView workingDetailsAverage;

  private EventsDetailsCardBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull EventsDetailsView workingDetailsAverage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.workingDetailsAverage = workingDetailsAverage;
  }

  /**
   * Narrows ViewBinding's View-typed getRoot to FrameLayout, so callers get the root's own type
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsDetailsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsDetailsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps the inflated root, not the parent, as the view handed to bind. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(2131493084, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsDetailsCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the exception can name the missing view.
    int id;
    missingId: {
      id = 2131298340;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131298567;
      EventsDetailsView workingDetailsAverage = ViewBindings.findChildViewById(rootView, id);
      if (workingDetailsAverage == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A root of another type therefore
      // surfaces as ClassCastException, not as a missing-view error.
      return new EventsDetailsCardBinding((FrameLayout) rootView, cardView, workingDetailsAverage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
