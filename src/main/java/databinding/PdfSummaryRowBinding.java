/*
 * Holds typed references to the six TextViews of a report summary row: a title and the
 * normal-hours, pause, extra, bonus and expense values. It uses the same value IDs as the event
 * row, with a title in place of the row number and interval. inflate builds it with no parent and
 * passes it to bind, whose lookups all run before the private constructor. The root is a TableRow,
 * returned by getRoot.
 */
package databinding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds pdf_summary_row.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class PdfSummaryRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final TextView lblNormalHoursValue;

  @NonNull
  public final TextView lblPauseValue;

  @NonNull
  public final TextView lblExtraValue;

  @NonNull
  public final TextView lblBonusValue;

  @NonNull
  public final TextView lblExpenseValue;

  private PdfSummaryRowBinding(@NonNull TableRow rootView, @NonNull TextView lblTitle,
      @NonNull TextView lblNormalHoursValue, @NonNull TextView lblPauseValue,
      @NonNull TextView lblExtraValue, @NonNull TextView lblBonusValue,
      @NonNull TextView lblExpenseValue) {
    this.rootView = rootView;
    this.lblTitle = lblTitle;
    this.lblNormalHoursValue = lblNormalHoursValue;
    this.lblPauseValue = lblPauseValue;
    this.lblExtraValue = lblExtraValue;
    this.lblBonusValue = lblBonusValue;
    this.lblExpenseValue = lblExpenseValue;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfSummaryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row returns detached, and its layout parameters come from the
    // container it is later added to.
    return bind(inflater.inflate(R.layout.pdf_summary_row, null, false));
  }

  @NonNull
  public static PdfSummaryRowBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // A failed lookup breaks out with id set to that view's ID, skipping the return. The earliest
    // absent view in the listed order is the one named, starting with lbl_title.
    missingId: {
      id = R.id.lbl_title;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.lbl_normal_hours_value;
      TextView lblNormalHoursValue = ViewBindings.findChildViewById(rootView, id);
      if (lblNormalHoursValue == null) {
        break missingId;
      }

      id = R.id.lbl_pause_value;
      TextView lblPauseValue = ViewBindings.findChildViewById(rootView, id);
      if (lblPauseValue == null) {
        break missingId;
      }

      id = R.id.lbl_extra_value;
      TextView lblExtraValue = ViewBindings.findChildViewById(rootView, id);
      if (lblExtraValue == null) {
        break missingId;
      }

      id = R.id.lbl_bonus_value;
      TextView lblBonusValue = ViewBindings.findChildViewById(rootView, id);
      if (lblBonusValue == null) {
        break missingId;
      }

      id = R.id.lbl_expense_value;
      TextView lblExpenseValue = ViewBindings.findChildViewById(rootView, id);
      if (lblExpenseValue == null) {
        break missingId;
      }

      // The cast requires a TableRow root; any other root type throws ClassCastException.
      return new PdfSummaryRowBinding((TableRow) rootView, lblTitle, lblNormalHoursValue,
          lblPauseValue, lblExtraValue, lblBonusValue, lblExpenseValue);
    }
    // If lbl_bonus_value were absent, the message would end with its full name in
    // package:id/lbl_bonus_value form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
