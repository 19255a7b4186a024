/*
 * Binds a layout that holds a card and an EventsDetailsView, stored as workingDetailsTotal; its
 * layout resource and ids differ from those of EventsDetailsCardBinding. inflate creates the tree
 * and defers to bind. bind checks the card first and then the details view, and throws naming
 * whichever one it first finds absent.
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

public final class EventsDetailsSecondaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final EventsDetailsView workingDetailsTotal;

  private EventsDetailsSecondaryBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardView, @NonNull EventsDetailsView workingDetailsTotal) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.workingDetailsTotal = workingDetailsTotal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the root's layout
   * attributes are not applied. A caller that adds the view somewhere later must supply its own
   * params.
   */
  @NonNull
  public static EventsDetailsSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsDetailsSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493086, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsDetailsSecondaryBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the exception can name the missing view.
    int id;
    missingId: {
      id = 2131298344;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // If only this lookup fails, id is 2131298569 at the break and the exception names that
      // resource. A missing card stops the search one step earlier, at 2131298344.
      id = 2131298569;
      EventsDetailsView workingDetailsTotal = ViewBindings.findChildViewById(rootView, id);
      if (workingDetailsTotal == null) {
        break missingId;
      }

      return new EventsDetailsSecondaryBinding((FrameLayout) rootView, cardView,
          workingDetailsTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
