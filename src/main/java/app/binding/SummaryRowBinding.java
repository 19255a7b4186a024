/*
 * Binds one summary_row table row to its seven text views. It has the same fields and flow as
 * DetailRowBinding, but reads them from unprefixed IDs such as name, price and tax_sum. The
 * inflate methods build the row and pass it to bind, which either returns a binding with every
 * field set or throws naming the first ID it could not find.
 */
package app.binding;

import solrilix.bsg.workinghours4b.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SummaryRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView numberOfPurchases;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceSum;

  @NonNull
  public final TextView taxSum;

  @NonNull
  public final TextView taxSum2;

  @NonNull
  public final TextView textName;

  /**
   * Private, so only bind creates instances, and it does so only after every lookup has returned a
   * view.
   */
  private SummaryRowBinding(@NonNull TableRow rootView, @NonNull TextView name,
      @NonNull TextView numberOfPurchases, @NonNull TextView price, @NonNull TextView priceSum,
      @NonNull TextView taxSum, @NonNull TextView taxSum2, @NonNull TextView textName) {
    this.rootView = rootView;
    this.name = name;
    this.numberOfPurchases = numberOfPurchases;
    this.price = price;
    this.priceSum = priceSum;
    this.taxSum = taxSum;
    this.taxSum2 = taxSum2;
    this.textName = textName;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the row no layout parameters from a container; the caller attaches it
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value the row itself, which the TableRow cast
    // in bind relies on.
    View root = inflater.inflate(R.layout.summary_row, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    // For example, if name, number_of_purchases and price are found but price_sum is not, the
    // break runs with id set to price_sum, and tax_sum, tax_sum_2 and text_name are never looked
    // up.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number_of_purchases;
      TextView numberOfPurchases = ViewBindings.findChildViewById(rootView, id);
      if (numberOfPurchases == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_sum;
      TextView priceSum = ViewBindings.findChildViewById(rootView, id);
      if (priceSum == null) {
        break missingId;
      }

      id = R.id.tax_sum;
      TextView taxSum = ViewBindings.findChildViewById(rootView, id);
      if (taxSum == null) {
        break missingId;
      }

      id = R.id.tax_sum_2;
      TextView taxSum2 = ViewBindings.findChildViewById(rootView, id);
      if (taxSum2 == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a TableRow.
      return new SummaryRowBinding((TableRow) rootView, name, numberOfPurchases, price, priceSum,
          taxSum, taxSum2, textName);
    }
    // Converts the numeric ID left in id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
