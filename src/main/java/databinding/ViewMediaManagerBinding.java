/*
 * Holds typed references to the views of the media manager layout: a LinearLayout root, a top bar
 * with three image buttons, a progress bar, an empty-state label and a recycler view. inflate
 * builds the layout and passes its root to bind. bind looks up each child by id in a fixed order
 * and builds a binding only when all seven are found. Callers reach the children through the
 * public fields and the root through getRoot.
 */
package databinding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds view_media_manager.xml. bind throws when one of the child views is missing, so every field
 * is non-null.
 */
public final class ViewMediaManagerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerTopBar;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final ImageButton btnTakePicture;

  @NonNull
  public final ImageButton btnScanDocument;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView lblNoMediaSelected;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewMediaManagerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerTopBar, @NonNull ImageButton btnAdd,
      @NonNull ImageButton btnTakePicture, @NonNull ImageButton btnScanDocument,
      @NonNull ProgressBar progressBar, @NonNull TextView lblNoMediaSelected,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.containerTopBar = containerTopBar;
    this.btnAdd = btnAdd;
    this.btnTakePicture = btnTakePicture;
    this.btnScanDocument = btnScanDocument;
    this.progressBar = progressBar;
    this.lblNoMediaSelected = lblNoMediaSelected;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the call returns the layout's own root and not
    // the parent, which bind needs; attaching, if asked, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.view_media_manager, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMediaManagerBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the view that was not
    // found. The block either returns a binding or falls through to the throw below.
    missingId: {
      id = R.id.container_top_bar;
      LinearLayout containerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (containerTopBar == null) {
        break missingId;
      }

      id = R.id.btn_add;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_take_picture;
      ImageButton btnTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePicture == null) {
        break missingId;
      }

      id = R.id.btn_scan_document;
      ImageButton btnScanDocument = ViewBindings.findChildViewById(rootView, id);
      if (btnScanDocument == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.lbl_no_media_selected;
      TextView lblNoMediaSelected = ViewBindings.findChildViewById(rootView, id);
      if (lblNoMediaSelected == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ViewMediaManagerBinding((LinearLayout) rootView, containerTopBar, btnAdd,
          btnTakePicture, btnScanDocument, progressBar, lblNoMediaSelected, recyclerView);
    }
    // getResourceName turns the numeric id into its "package:type/name" text, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
