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

import app.model.IdRes2;
import app.model.LayoutIds;

import solrilix.bsg.calendar.gui.views.MonthYearNavigatorView;
import solrilix.bsg.calendar.gui.views.month.MonthView;
import solrilix.bsg.calendar.gui.views.week.WeekView;

/**
 * Holds typed references to the children of the calendar layout. Every child is required, so bind
 * throws rather than leaving any field null.
 */
public final class CalendarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final FrameLayout frameTwo;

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

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView weekText;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final MonthView monthView;

  @NonNull
  public final MonthYearNavigatorView navigatorView;

  @NonNull
  public final WeekView weekView;

  private CalendarLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull FrameLayout frameOne,
      @NonNull FrameLayout frameTwo, @NonNull FrameLayout frameThree,
      @NonNull FrameLayout frameFour, @NonNull FrameLayout frameFive,
      @NonNull FrameLayout frameSix, @NonNull FrameLayout frameSeven,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView dayText,
      @NonNull TextView weekText, @NonNull TextView stateText, @NonNull TextView infoText,
      @NonNull TextView hintText, @NonNull MonthView monthView,
      @NonNull MonthYearNavigatorView navigatorView, @NonNull WeekView weekView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.frameFour = frameFour;
    this.frameFive = frameFive;
    this.frameSix = frameSix;
    this.frameSeven = frameSeven;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dayText = dayText;
    this.weekText = weekText;
    this.stateText = stateText;
    this.infoText = infoText;
    this.hintText = hintText;
    this.monthView = monthView;
    this.navigatorView = navigatorView;
    this.weekView = weekView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater builds matching layout params for the root;
    // attaching is done explicitly below.
    View root = inflater.inflate(LayoutIds.calendar_layout, parent, false);
    // Needs a non-null parent when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the cast at the end throws ClassCastException, and only
   * after every lookup has succeeded.
   */
  @NonNull
  public static CalendarLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported.
    int id;
    // Each step sets id before its lookup, so a break reports exactly the view that was absent.
    // Lookups run in declaration order, and reordering them changes which missing id is reported
    // first.
    missingId: {
      // findChildViewById searches below rootView, so the root's own id never satisfies a lookup.
      id = IdRes2.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = IdRes2.frame_one;
      FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = IdRes2.frame_two;
      FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      id = IdRes2.frame_three;
      FrameLayout frameThree = ViewBindings.findChildViewById(rootView, id);
      if (frameThree == null) {
        break missingId;
      }

      id = IdRes2.frame_four;
      FrameLayout frameFour = ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      id = IdRes2.frame_five;
      FrameLayout frameFive = ViewBindings.findChildViewById(rootView, id);
      if (frameFive == null) {
        break missingId;
      }

      id = IdRes2.frame_six;
      FrameLayout frameSix = ViewBindings.findChildViewById(rootView, id);
      if (frameSix == null) {
        break missingId;
      }

      id = IdRes2.frame_seven;
      FrameLayout frameSeven = ViewBindings.findChildViewById(rootView, id);
      if (frameSeven == null) {
        break missingId;
      }

      id = IdRes2.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes2.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdRes2.day_text;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = IdRes2.week_text;
      TextView weekText = ViewBindings.findChildViewById(rootView, id);
      if (weekText == null) {
        break missingId;
      }

      id = IdRes2.state_text;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = IdRes2.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = IdRes2.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = IdRes2.month_view;
      MonthView monthView = ViewBindings.findChildViewById(rootView, id);
      if (monthView == null) {
        break missingId;
      }

      id = IdRes2.navigator_view;
      MonthYearNavigatorView navigatorView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorView == null) {
        break missingId;
      }

      id = IdRes2.week_view;
      WeekView weekView = ViewBindings.findChildViewById(rootView, id);
      if (weekView == null) {
        break missingId;
      }

      // Argument order must match the constructor parameters. Neighbouring FrameLayouts and
      // TextViews share a type, so a swap compiles and binds the wrong view to a field.
      return new CalendarLayoutBinding((RelativeLayout) rootView, headerLayout, frameOne, frameTwo,
          frameThree, frameFour, frameFive, frameSix, frameSeven, titleText, subtitleText, dayText,
          weekText, stateText, infoText, hintText, monthView, navigatorView, weekView);
    }
    // The block label and this local share a name but live in separate namespaces. getResourceName
    // throws Resources.NotFoundException if id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so callers catching other exception types will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
