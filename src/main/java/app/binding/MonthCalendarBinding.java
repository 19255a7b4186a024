/*
 * Gives typed access to a RelativeLayout-rooted layout with a header LinearLayout, a RecyclerView
 * of days and a MonthYearNavigatorView. bind takes the root itself as pageLayout, then resolves
 * the other three children by ID and throws with the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solrilix.bsg.calendar.gui.views.MonthYearNavigatorView;

public final class MonthCalendarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root, so getRoot and pageLayout return one view.
   */
  @NonNull
  public final RelativeLayout pageLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView dayList;

  @NonNull
  public final MonthYearNavigatorView navigator;

  private MonthCalendarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout pageLayout,
      @NonNull LinearLayout headerLayout, @NonNull RecyclerView dayList,
      @NonNull MonthYearNavigatorView navigator) {
    this.rootView = rootView;
    this.pageLayout = pageLayout;
    this.headerLayout = headerLayout;
    this.dayList = dayList;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned; attaching needs a non-null parent.
    View root = inflater.inflate(2131493058, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthCalendarBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block and reports its resource ID.
    int id;
    missingId: {
      // This cast runs first, before id is assigned, so a root that is not a RelativeLayout throws
      // ClassCastException before any lookup.
      RelativeLayout pageLayout = (RelativeLayout) rootView;

      id = 2131297419;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131297890;
      RecyclerView dayList = ViewBindings.findChildViewById(rootView, id);
      if (dayList == null) {
        break missingId;
      }

      id = 2131297987;
      MonthYearNavigatorView navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView argument; both casts yield the same
      // object.
      return new MonthCalendarBinding((RelativeLayout) rootView, pageLayout, headerLayout, dayList,
          navigator);
    }
    // Only a break reaches this line, and every break follows an assignment to id, which is why id
    // is definitely set here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
