/*
 * Binds an inflated section whose root is a LinearLayout with one required TextInputLayout child.
 * bind either finds that child and builds the binding or throws a NullPointerException naming its
 * id.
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
import com.google.android.material.textfield.TextInputLayout;

/**
 * Bulk modify section: the value input.
 */
public final class LayoutAssetBulkModifyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputLayout textInputLayout;

  private LayoutAssetBulkModifyBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetBulkModifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetBulkModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does so afterwards when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_asset_bulk_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetBulkModifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child: if R.id.textInputLayout is absent, id already holds it when the
      // break runs, so the message names textInputLayout.
      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout.
      return new LayoutAssetBulkModifyBinding((LinearLayout) rootView, textInputLayout);
    }
    // Reached only when the lookup above failed, so the reported name is always that of
    // textInputLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
