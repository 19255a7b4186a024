/*
 * Binds the calendar_layout resource to typed view references. Inflate builds the view tree and
 * passes it to bind. Bind looks up eighteen required children by id and throws a
 * NullPointerException naming the first one it cannot find. The returned object keeps every view
 * in a final field, so callers reach the month, week and navigator views and the labels without
 * doing their own lookups. The root view must be a RelativeLayout, because bind casts it to one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.workinghours4b.R;

import solrilix.bsg.calendar.gui.views.MonthYearNavigatorView;
import solrilix.bsg.calendar.gui.views.month.MonthView;
import solrilix.bsg.calendar.gui.views.week.WeekView;

public final class CalendarLayoutBinding implements ViewBinding {
  /**
   * This is the root of the inflated layout, returned by getRoot; it is typed as RelativeLayout
   * because bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the LinearLayout found under header_layout.
   */
  @NonNull
  public final LinearLayout containerWeekOfYear;

  /**
   * Holds the FrameLayout found under frame_one.
   */
  @NonNull
  public final FrameLayout containerWeekOfYear6;

  /**
   * Holds the FrameLayout found under frame_two; frameThree through frameSeven match frame_three
   * through frame_seven.
   */
  @NonNull
  public final FrameLayout containerWeekOfYearTitle;

  @NonNull
  public final FrameLayout frameThree;

  @NonNull
  public final FrameLayout frameFour;

  @NonNull
  public final FrameLayout frameFive;

  @NonNull
  public final FrameLayout frameSix;

  @NonNull
  public final FrameLayout frameSeven;

  /**
   * lblWeekOfYear1 through lblWeekOfYear6 hold, in order, the TextViews found under title_text,
   * subtitle_text, day_text, week_text, state_text and info_text.
   */
  @NonNull
  public final TextView lblWeekOfYear1;

  @NonNull
  public final TextView lblWeekOfYear2;

  @NonNull
  public final TextView lblWeekOfYear3;

  @NonNull
  public final TextView lblWeekOfYear4;

  @NonNull
  public final TextView lblWeekOfYear5;

  @NonNull
  public final TextView lblWeekOfYear6;

  @NonNull
  public final TextView hintText;

  /**
   * These custom views come from month_view, navigator_view and week_view, in that order; each
   * lookup result is cast to the declared type when bind assigns it.
   */
  @NonNull
  public final MonthView monthViewCv;

  @NonNull
  public final MonthYearNavigatorView monthYearNavigatorCv;

  @NonNull
  public final WeekView weekViewCv;

  /**
   * The constructor is private, so every instance comes from bind after all eighteen lookups have
   * succeeded; it only stores the references and checks nothing.
   */
  private CalendarLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerWeekOfYear, @NonNull FrameLayout containerWeekOfYear6,
      @NonNull FrameLayout containerWeekOfYearTitle, @NonNull FrameLayout frameThree,
      @NonNull FrameLayout frameFour, @NonNull FrameLayout frameFive, @NonNull FrameLayout frameSix,
      @NonNull FrameLayout frameSeven, @NonNull TextView lblWeekOfYear1,
      @NonNull TextView lblWeekOfYear2, @NonNull TextView lblWeekOfYear3,
      @NonNull TextView lblWeekOfYear4, @NonNull TextView lblWeekOfYear5,
      @NonNull TextView lblWeekOfYear6, @NonNull TextView hintText, @NonNull MonthView monthViewCv,
      @NonNull MonthYearNavigatorView monthYearNavigatorCv, @NonNull WeekView weekViewCv) {
    this.rootView = rootView;
    this.containerWeekOfYear = containerWeekOfYear;
    this.containerWeekOfYear6 = containerWeekOfYear6;
    this.containerWeekOfYearTitle = containerWeekOfYearTitle;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.frameFive = frameFive;
    this.frameSix = frameSix;
    this.frameSeven = frameSeven;
    this.lblWeekOfYear1 = lblWeekOfYear1;
    this.lblWeekOfYear2 = lblWeekOfYear2;
    this.lblWeekOfYear3 = lblWeekOfYear3;
    this.lblWeekOfYear4 = lblWeekOfYear4;
    this.lblWeekOfYear5 = lblWeekOfYear5;
    this.lblWeekOfYear6 = lblWeekOfYear6;
    this.hintText = hintText;
    this.monthViewCv = monthViewCv;
    this.monthYearNavigatorCv = monthYearNavigatorCv;
    this.weekViewCv = weekViewCv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot set to false, so parent only supplies layout parameters, then adds
   * the root to parent itself when attachToParent is true. In that case parent must be non-null,
   * or addView throws a NullPointerException. Attaching happens before bind, so if a lookup fails
   * the root is already inside parent.
   */
  @NonNull
  public static CalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported.
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the id just tried;
    // reaching the return means all eighteen views were found. For example, if frame_one and
    // frame_two exist but frame_three does not, id equals R.id.frame_three when the break runs.
    missingId: {
      // header_layout is checked first; the order of these checks decides which id is reported
      // when several are missing.
      id = R.id.header_layout;
      LinearLayout containerWeekOfYear = ViewBindings.findChildViewById(rootView, id);
      if (containerWeekOfYear == null) {
        break missingId;
      }

      id = R.id.frame_one;
      FrameLayout containerWeekOfYear6 = ViewBindings.findChildViewById(rootView, id);
      if (containerWeekOfYear6 == null) {
        break missingId;
      }

      id = R.id.frame_two;
      FrameLayout containerWeekOfYearTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerWeekOfYearTitle == null) {
        break missingId;
      }

      id = R.id.frame_three;
      FrameLayout frameThree = ViewBindings.findChildViewById(rootView, id);
      if (frameThree == null) {
        break missingId;
      }

      id = R.id.frame_four;
      FrameLayout frameFour = ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      id = R.id.frame_five;
      FrameLayout frameFive = ViewBindings.findChildViewById(rootView, id);
      if (frameFive == null) {
        break missingId;
      }

      id = R.id.frame_six;
      FrameLayout frameSix = ViewBindings.findChildViewById(rootView, id);
      if (frameSix == null) {
        break missingId;
      }

      id = R.id.frame_seven;
      FrameLayout frameSeven = ViewBindings.findChildViewById(rootView, id);
      if (frameSeven == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView lblWeekOfYear1 = ViewBindings.findChildViewById(rootView, id);
      if (lblWeekOfYear1 == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView lblWeekOfYear2 = ViewBindings.findChildViewById(rootView, id);
      if (lblWeekOfYear2 == null) {
        break missingId;
      }

      id = R.id.day_text;
      TextView lblWeekOfYear3 = ViewBindings.findChildViewById(rootView, id);
      if (lblWeekOfYear3 == null) {
        break missingId;
      }

      id = R.id.week_text;
      TextView lblWeekOfYear4 = ViewBindings.findChildViewById(rootView, id);
      if (lblWeekOfYear4 == null) {
        break missingId;
      }

      id = R.id.state_text;
      TextView lblWeekOfYear5 = ViewBindings.findChildViewById(rootView, id);
      if (lblWeekOfYear5 == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView lblWeekOfYear6 = ViewBindings.findChildViewById(rootView, id);
      if (lblWeekOfYear6 == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.month_view;
      MonthView monthViewCv = ViewBindings.findChildViewById(rootView, id);
      if (monthViewCv == null) {
        break missingId;
      }

      id = R.id.navigator_view;
      MonthYearNavigatorView monthYearNavigatorCv = ViewBindings.findChildViewById(rootView, id);
      if (monthYearNavigatorCv == null) {
        break missingId;
      }

      id = R.id.week_view;
      WeekView weekViewCv = ViewBindings.findChildViewById(rootView, id);
      if (weekViewCv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when every
      // child was found.
      return new CalendarLayoutBinding((RelativeLayout) rootView, containerWeekOfYear,
          containerWeekOfYear6, containerWeekOfYearTitle, frameThree, frameFour, frameFive,
          frameSix, frameSeven, lblWeekOfYear1, lblWeekOfYear2, lblWeekOfYear3, lblWeekOfYear4,
          lblWeekOfYear5, lblWeekOfYear6, hintText, monthViewCv, monthYearNavigatorCv, weekViewCv);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // it throws Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and inflate get this NullPointerException whenever the layout lacks any of
    // the required ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
