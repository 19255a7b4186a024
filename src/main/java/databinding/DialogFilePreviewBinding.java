/*
 * Holds typed references to the views of the file-preview dialog layout: a file-name field, a file
 * container and three buttons. inflate builds the layout with no parent and hands it to bind. bind
 * looks each child up by ID in a fixed order, then stores them through the private constructor,
 * and getRoot returns the LinearLayout root.
 */
package databinding;

import solrilix.bsg.workinghours4b.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds dialog_file_preview.xml. bind throws when one of the child views is missing, so every field
 * is non-null.
 */
public final class DialogFilePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editFileName;

  @NonNull
  public final FrameLayout fileContainer;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDownload;

  @NonNull
  public final Button buttonShare;

  private DialogFilePreviewBinding(@NonNull LinearLayout rootView, @NonNull EditText editFileName,
      @NonNull FrameLayout fileContainer, @NonNull Button buttonCancel,
      @NonNull Button buttonDownload, @NonNull Button buttonShare) {
    this.rootView = rootView;
    this.editFileName = editFileName;
    this.fileContainer = fileContainer;
    this.buttonCancel = buttonCancel;
    this.buttonDownload = buttonDownload;
    this.buttonShare = buttonShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is left detached, and its layout_ attributes produce no
    // LayoutParams; the container it is later added to supplies them.
    return bind(inflater.inflate(R.layout.dialog_file_preview, null, false));
  }

  @NonNull
  public static DialogFilePreviewBinding bind(@NonNull View rootView) {
    // The first missing child view is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block while id still holds the ID just tried, so the code
    // after it knows which view was absent; only a complete set reaches the return.
    missingId: {
      id = R.id.edit_file_name;
      EditText editFileName = ViewBindings.findChildViewById(rootView, id);
      if (editFileName == null) {
        break missingId;
      }

      id = R.id.file_container;
      FrameLayout fileContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileContainer == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_download;
      Button buttonDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.button_share;
      Button buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogFilePreviewBinding((LinearLayout) rootView, editFileName, fileContainer,
          buttonCancel, buttonDownload, buttonShare);
    }
    // If file_container were absent, this gives its full name in package:id/file_container form,
    // and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
