/*
 * Gives typed access to the views of an attachment row. inflate hands the inflated layout to bind.
 * bind finds six children by id and builds the binding, throwing an exception that names the first
 * missing id. Two fields, icon and ivFileType, are both filled from the same id, so they hold the
 * same ImageView.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Row of one attachment: the file-type icon (also bound as ivFileType, the view an image opens from), name, size, and the download and delete buttons.
 */
public final class ListItemAttachmentsBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, which throws ClassCastException for any other root
   * class.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Filled from R.id.icon just like icon, so changes made through either field act on the same
   * view.
   */
  @NonNull
  public final ImageView ivFileType;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageButton downloadButton;

  @NonNull
  public final ImageButton ibDelete;

  /**
   * Public, so callers can build a binding straight from views. Nothing here checks those views
   * for null; only bind does.
   */
  public ListItemAttachmentsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull ImageView ivFileType, @NonNull TextView nameText, @NonNull TextView sizeText, @NonNull ImageButton downloadButton, @NonNull ImageButton ibDelete) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivFileType = ivFileType;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.downloadButton = downloadButton;
    this.ibDelete = ibDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root to parent only when attachToParent is true, which then
   * requires a non-null parent.
   */
  @NonNull
  public static ListItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_attachments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAttachmentsBinding bind(@NonNull View rootView) {
    // Records each id before its lookup, so a break leaves the missing one here.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Repeats the R.id.icon search on an unchanged tree. With the first result non-null, this
      // finds the same view and does not break.
      id = R.id.icon;
      ImageView ivFileType = ViewBindings.findChildViewById(rootView, id);
      if (ivFileType == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.size_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.download_button;
      ImageButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.ib_delete;
      ImageButton ibDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibDelete == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new ListItemAttachmentsBinding((ConstraintLayout) rootView, icon, ivFileType, nameText, sizeText, downloadButton, ibDelete);
    }
    // Example: if the icon is found but name_text is not, id equals R.id.name_text. The message
    // ends with its name in the package:id/name_text form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
