/*
 * Binds a ConstraintLayout root to thirteen required children: two Barrier helpers, three Buttons
 * and eight TextViews. inflate builds the tree and delegates to bind, which checks each child by
 * id in declaration order. bind either returns a fully populated binding or throws, naming the
 * first absent child. The fields are public and final, so callers read views directly and never
 * receive a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogButtonsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot typed as ConstraintLayout, so callers need no cast to
   * reach constraint-specific methods.
   */
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper view, yet it is looked up and required like any other
   * child, so removing it from the layout makes bind throw.
   */
  public final Barrier startBarrier;

  public final Barrier endBarrier;

  public final Button btnExtra;

  public final Button btnPause;

  public final Button btnPeriod;

  public final TextView lblEndPause;

  public final TextView lblEndPauseTime;

  public final TextView lblEndPeriod;

  public final TextView lblEndPeriodTime;

  public final TextView lblStartPause;

  public final TextView lblStartPauseTime;

  public final TextView lblStartPeriod;

  public final TextView lblStartPeriodTime;

  private DialogButtonsBinding(ConstraintLayout rootView, Barrier startBarrier,
      Barrier endBarrier, Button btnExtra, Button btnPause,
      Button btnPeriod, TextView lblEndPause, TextView lblEndPauseTime,
      TextView lblEndPeriod, TextView lblEndPeriodTime, TextView lblStartPause,
      TextView lblStartPauseTime, TextView lblStartPeriod, TextView lblStartPeriodTime) {
    this.rootView = rootView;
    this.startBarrier = startBarrier;
    this.endBarrier = endBarrier;
    this.btnExtra = btnExtra;
    this.btnPause = btnPause;
    this.btnPeriod = btnPeriod;
    this.lblEndPause = lblEndPause;
    this.lblEndPauseTime = lblEndPauseTime;
    this.lblEndPeriod = lblEndPeriod;
    this.lblEndPeriodTime = lblEndPeriodTime;
    this.lblStartPause = lblStartPause;
    this.lblStartPauseTime = lblStartPauseTime;
    this.lblStartPeriod = lblStartPeriod;
    this.lblStartPeriodTime = lblStartPeriodTime;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DialogButtonsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot stays false so the returned view
    // is the layout root, never the parent.
    View root = inflater.inflate(2131493327, parent, false);
    if (attachToParent) {
      // Manual attach happens before bind, so a bind failure still leaves the inflated root added
      // to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogButtonsBinding bind(View rootView) {
    int id;
    // Labeled block: any null lookup breaks out to the throw below, skipping every later lookup
    // and the constructor.
    missingId: {
      id = 2131296422;
      Barrier startBarrier = ViewBindings.findChildViewById(rootView, 2131296422);
      if (startBarrier == null) {
        break missingId;
      }

      id = 2131296437;
      Barrier endBarrier = ViewBindings.findChildViewById(rootView, 2131296437);
      if (endBarrier == null) {
        break missingId;
      }

      id = 2131296498;
      Button btnExtra = ViewBindings.findChildViewById(rootView, 2131296498);
      if (btnExtra == null) {
        break missingId;
      }

      // Example: if the layout lacks this button, id is 2131296512 at the break, the two barriers
      // and btnExtra were already found, and the nine lookups after it never run.
      id = 2131296512;
      Button btnPause = ViewBindings.findChildViewById(rootView, 2131296512);
      if (btnPause == null) {
        break missingId;
      }

      id = 2131296513;
      Button btnPeriod = ViewBindings.findChildViewById(rootView, 2131296513);
      if (btnPeriod == null) {
        break missingId;
      }

      id = 2131297537;
      TextView lblEndPause = ViewBindings.findChildViewById(rootView, 2131297537);
      if (lblEndPause == null) {
        break missingId;
      }

      id = 2131297538;
      TextView lblEndPauseTime = ViewBindings.findChildViewById(rootView, 2131297538);
      if (lblEndPauseTime == null) {
        break missingId;
      }

      id = 2131297539;
      TextView lblEndPeriod = ViewBindings.findChildViewById(rootView, 2131297539);
      if (lblEndPeriod == null) {
        break missingId;
      }

      id = 2131297540;
      TextView lblEndPeriodTime = ViewBindings.findChildViewById(rootView, 2131297540);
      if (lblEndPeriodTime == null) {
        break missingId;
      }

      id = 2131297764;
      TextView lblStartPause = ViewBindings.findChildViewById(rootView, 2131297764);
      if (lblStartPause == null) {
        break missingId;
      }

      id = 2131297765;
      TextView lblStartPauseTime = ViewBindings.findChildViewById(rootView, 2131297765);
      if (lblStartPauseTime == null) {
        break missingId;
      }

      id = 2131297766;
      TextView lblStartPeriod = ViewBindings.findChildViewById(rootView, 2131297766);
      if (lblStartPeriod == null) {
        break missingId;
      }

      id = 2131297767;
      TextView lblStartPeriodTime = ViewBindings.findChildViewById(rootView, 2131297767);
      if (lblStartPeriodTime == null) {
        break missingId;
      }

      // The root cast is deferred until every child is found, so a wrongly typed root surfaces as
      // ClassCastException only for a layout that otherwise has all thirteen children.
      return new DialogButtonsBinding((ConstraintLayout) rootView, startBarrier, endBarrier,
          btnExtra, btnPause, btnPeriod, lblEndPause, lblEndPauseTime, lblEndPeriod,
          lblEndPeriodTime, lblStartPause, lblStartPauseTime, lblStartPeriod, lblStartPeriodTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so that is the type a caller must catch
    // to handle an incomplete layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
