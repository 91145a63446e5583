/*
 * Binds the scanned-row layout to its RelativeLayout root and two children. Because the
 * constructor is private, instances come only from bind. The inflate overloads inflate the layout
 * unattached, attach it if asked, and delegate to bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;

/**
 * Binding for a scanned row: the scanned value and its remove button.
 */
public final class RowScannedItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView tvScannedValue;

  /**
   * Private, so every instance comes from bind with views it actually found.
   */
  private RowScannedItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivRemove,
      @NonNull TextView tvScannedValue) {
    this.rootView = rootView;
    this.ivRemove = ivRemove;
    this.tvScannedValue = tvScannedValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowScannedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left unattached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowScannedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; the row is attached before bind checks
    // its children.
    View root = inflater.inflate(R.layout.row_scanned_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowScannedItemBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The remove button is checked before the value text, so it is reported first if both are
    // missing.
    missingId: {
      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.tvScannedValue;
      TextView tvScannedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvScannedValue == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new RowScannedItemBinding((RelativeLayout) rootView, ivRemove, tvScannedValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
