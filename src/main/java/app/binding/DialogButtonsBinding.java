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

/**
 * Binds a ConstraintLayout with two barriers, three buttons and eight labels. Every one of them
 * must be present in the layout.
 */
public final class DialogButtonsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Barrier startBarrier;

  public final Barrier endBarrier;

  public final Button buttonOne;

  public final Button buttonTwo;

  public final Button buttonThree;

  public final TextView label1;

  public final TextView label2;

  public final TextView label3;

  public final TextView label4;

  public final TextView label5;

  public final TextView label6;

  public final TextView label7;

  public final TextView label8;

  private DialogButtonsBinding(ConstraintLayout rootView, Barrier startBarrier,
      Barrier endBarrier, Button buttonOne, Button buttonTwo,
      Button buttonThree, TextView label1, TextView label2,
      TextView label3, TextView label4, TextView label5,
      TextView label6, TextView label7, TextView label8) {
    this.rootView = rootView;
    this.startBarrier = startBarrier;
    this.endBarrier = endBarrier;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DialogButtonsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(2131493327, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view. A root that is not a
   * ConstraintLayout fails the cast only after all thirteen children are found.
   */
  public static DialogButtonsBinding bind(View rootView) {
    int id;
    missingId: {
      // Barriers are views with ids and are checked like any other child. A layout without them
      // fails here, before any button is looked up.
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
      Button buttonOne = ViewBindings.findChildViewById(rootView, 2131296498);
      if (buttonOne == null) {
        break missingId;
      }

      id = 2131296512;
      Button buttonTwo = ViewBindings.findChildViewById(rootView, 2131296512);
      if (buttonTwo == null) {
        break missingId;
      }

      id = 2131296513;
      Button buttonThree = ViewBindings.findChildViewById(rootView, 2131296513);
      if (buttonThree == null) {
        break missingId;
      }

      // Labels are checked only after all three buttons, so a missing button is reported first.
      id = 2131297537;
      TextView label1 = ViewBindings.findChildViewById(rootView, 2131297537);
      if (label1 == null) {
        break missingId;
      }

      id = 2131297538;
      TextView label2 = ViewBindings.findChildViewById(rootView, 2131297538);
      if (label2 == null) {
        break missingId;
      }

      id = 2131297539;
      TextView label3 = ViewBindings.findChildViewById(rootView, 2131297539);
      if (label3 == null) {
        break missingId;
      }

      id = 2131297540;
      TextView label4 = ViewBindings.findChildViewById(rootView, 2131297540);
      if (label4 == null) {
        break missingId;
      }

      id = 2131297764;
      TextView label5 = ViewBindings.findChildViewById(rootView, 2131297764);
      if (label5 == null) {
        break missingId;
      }

      id = 2131297765;
      TextView label6 = ViewBindings.findChildViewById(rootView, 2131297765);
      if (label6 == null) {
        break missingId;
      }

      id = 2131297766;
      TextView label7 = ViewBindings.findChildViewById(rootView, 2131297766);
      if (label7 == null) {
        break missingId;
      }

      id = 2131297767;
      TextView label8 = ViewBindings.findChildViewById(rootView, 2131297767);
      if (label8 == null) {
        break missingId;
      }

      return new DialogButtonsBinding((ConstraintLayout) rootView, startBarrier, endBarrier,
          buttonOne, buttonTwo, buttonThree, label1, label2, label3, label4, label5, label6, label7,
          label8);
    }
    // id holds the failed lookup. Every break comes after an assignment, as Java's
    // definite-assignment rule requires.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
