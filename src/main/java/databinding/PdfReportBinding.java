/*
 * Holds typed references to the fifteen child views of the report page. These are the user name;
 * the number, interval and jobs captions with their values; a date value; a logo image with its
 * placeholder; the events table; and the pause, extra, bonus and expense labels. inflate builds
 * the page detached and passes it to bind, which resolves every ID in a fixed order before the
 * private constructor stores them. getRoot returns the LinearLayout root.
 */
package databinding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds pdf_report.xml. bind throws when one of the child views is missing, so every field is
 * non-null.
 */
public final class PdfReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblInvoiceUserName;

  @NonNull
  public final TextView lblNumber;

  @NonNull
  public final TextView lblNumberValue;

  @NonNull
  public final TextView lblDateValue;

  @NonNull
  public final TextView lblInterval;

  @NonNull
  public final TextView lblIntervalValue;

  @NonNull
  public final TextView lblJobs;

  @NonNull
  public final TextView lblJobsValue;

  /**
   * Typed as a plain View, so only View methods such as setVisibility are available on it without
   * a cast, and bind accepts any view class under this ID.
   */
  @NonNull
  public final View logoPlaceholder;

  @NonNull
  public final ImageView imgLogo;

  /**
   * bind only checks that this table exists; this class adds nothing to it.
   */
  @NonNull
  public final TableLayout tableEvents;

  @NonNull
  public final TextView lblPause;

  @NonNull
  public final TextView lblExtra;

  @NonNull
  public final TextView lblBonus;

  @NonNull
  public final TextView lblExpense;

  private PdfReportBinding(@NonNull LinearLayout rootView, @NonNull TextView lblInvoiceUserName,
      @NonNull TextView lblNumber, @NonNull TextView lblNumberValue, @NonNull TextView lblDateValue,
      @NonNull TextView lblInterval, @NonNull TextView lblIntervalValue, @NonNull TextView lblJobs,
      @NonNull TextView lblJobsValue, @NonNull View logoPlaceholder, @NonNull ImageView imgLogo,
      @NonNull TableLayout tableEvents, @NonNull TextView lblPause, @NonNull TextView lblExtra,
      @NonNull TextView lblBonus, @NonNull TextView lblExpense) {
    this.rootView = rootView;
    this.lblInvoiceUserName = lblInvoiceUserName;
    this.lblNumber = lblNumber;
    this.lblNumberValue = lblNumberValue;
    this.lblDateValue = lblDateValue;
    this.lblInterval = lblInterval;
    this.lblIntervalValue = lblIntervalValue;
    this.lblJobs = lblJobs;
    this.lblJobsValue = lblJobsValue;
    this.logoPlaceholder = logoPlaceholder;
    this.imgLogo = imgLogo;
    this.tableEvents = tableEvents;
    this.lblPause = lblPause;
    this.lblExtra = lblExtra;
    this.lblBonus = lblBonus;
    this.lblExpense = lblExpense;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfReportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the page comes back detached, and its root's layout_ attributes
    // produce no LayoutParams until a container supplies them.
    return bind(inflater.inflate(R.layout.pdf_report, null, false));
  }

  @NonNull
  public static PdfReportBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // A failed lookup breaks out here with id still naming the view just tried. The order below
    // decides which one is reported when several are absent, so lbl_invoice_user_name is checked
    // first.
    missingId: {
      id = R.id.lbl_invoice_user_name;
      TextView lblInvoiceUserName = ViewBindings.findChildViewById(rootView, id);
      if (lblInvoiceUserName == null) {
        break missingId;
      }

      id = R.id.lbl_number;
      TextView lblNumber = ViewBindings.findChildViewById(rootView, id);
      if (lblNumber == null) {
        break missingId;
      }

      id = R.id.lbl_number_value;
      TextView lblNumberValue = ViewBindings.findChildViewById(rootView, id);
      if (lblNumberValue == null) {
        break missingId;
      }

      id = R.id.lbl_date_value;
      TextView lblDateValue = ViewBindings.findChildViewById(rootView, id);
      if (lblDateValue == null) {
        break missingId;
      }

      id = R.id.lbl_interval;
      TextView lblInterval = ViewBindings.findChildViewById(rootView, id);
      if (lblInterval == null) {
        break missingId;
      }

      id = R.id.lbl_interval_value;
      TextView lblIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (lblIntervalValue == null) {
        break missingId;
      }

      id = R.id.lbl_jobs;
      TextView lblJobs = ViewBindings.findChildViewById(rootView, id);
      if (lblJobs == null) {
        break missingId;
      }

      id = R.id.lbl_jobs_value;
      TextView lblJobsValue = ViewBindings.findChildViewById(rootView, id);
      if (lblJobsValue == null) {
        break missingId;
      }

      id = R.id.logo_placeholder;
      View logoPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (logoPlaceholder == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.table_events;
      TableLayout tableEvents = ViewBindings.findChildViewById(rootView, id);
      if (tableEvents == null) {
        break missingId;
      }

      id = R.id.lbl_pause;
      TextView lblPause = ViewBindings.findChildViewById(rootView, id);
      if (lblPause == null) {
        break missingId;
      }

      id = R.id.lbl_extra;
      TextView lblExtra = ViewBindings.findChildViewById(rootView, id);
      if (lblExtra == null) {
        break missingId;
      }

      id = R.id.lbl_bonus;
      TextView lblBonus = ViewBindings.findChildViewById(rootView, id);
      if (lblBonus == null) {
        break missingId;
      }

      id = R.id.lbl_expense;
      TextView lblExpense = ViewBindings.findChildViewById(rootView, id);
      if (lblExpense == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException even
      // when all fifteen children were found.
      return new PdfReportBinding((LinearLayout) rootView, lblInvoiceUserName, lblNumber,
          lblNumberValue, lblDateValue, lblInterval, lblIntervalValue, lblJobs, lblJobsValue,
          logoPlaceholder, imgLogo, tableEvents, lblPause, lblExtra, lblBonus, lblExpense);
    }
    // If table_events were absent, id holds R.id.table_events, and the message ends with its full
    // name in package:id/table_events form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
