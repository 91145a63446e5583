/*
 * Gives typed access to a LinearLayout form holding a barcode text-input layout and a name
 * text-input layout with its edit text. inflate builds the tree and calls bind. bind finds the
 * three children in order, then exposes the root twice, as rootView and as rootLayout.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LayoutAssetNameEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputLayout barcodeLayout;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  /**
   * Set by bind to the same object as rootView, so either name refers to the one root
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private LayoutAssetNameEditBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout barcodeLayout, @NonNull TextInputEditText nameEdit, @NonNull TextInputLayout nameLayout, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.barcodeLayout = barcodeLayout;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetNameEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so the layout root is returned; with attachToParent true, parent must
   * be non-null for addView.
   */
  @NonNull
  public static LayoutAssetNameEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_asset_name_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run barcodeLayout, nameEdit, nameLayout, and the first null stops the block with id
   * naming it; if only nameLayout is missing, the message ends in ":id/nameLayout".
   */
  @NonNull
  public static LayoutAssetNameEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.barcodeLayout;
      TextInputLayout barcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLayout == null) {
        break missingId;
      }

      id = R.id.nameEdit;
      TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      // Cast rather than searched, because findChildViewById looks only below the root. The cast
      // runs after all three lookups, so a root of the wrong type throws ClassCastException only
      // once every child is present.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new LayoutAssetNameEditBinding((LinearLayout) rootView, barcodeLayout, nameEdit, nameLayout, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
