/*
 * Wraps the bulk-product layout in an object holding typed references to its root LinearLayout and
 * its three TextInputLayout children. Callers either inflate the layout through one of the inflate
 * overloads, which both end in bind, or pass an already inflated view straight to bind. bind
 * resolves the children by id in a fixed order and either returns a complete binding or throws, so
 * no field of a returned instance is null.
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
 * Bulk product section: product type, product and the value input.
 */
public final class LayoutAssetBulkProductBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputLayout productInputLayout;

  @NonNull
  public final TextInputLayout productTypeInputLayout;

  /**
   * Private, so instances come only from bind, which has already found every view it passes in.
   */
  private LayoutAssetBulkProductBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout inputLayout, @NonNull TextInputLayout productInputLayout, @NonNull TextInputLayout productTypeInputLayout) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.productInputLayout = productInputLayout;
    this.productTypeInputLayout = productTypeInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetBulkProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not added anywhere and no container resolves its
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetBulkProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the inflated layout rather than the parent; when
    // attachToParent is true the root is added by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_asset_bulk_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetBulkProductBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, which the code after the block turns into the error.
    missingId: {
      id = R.id.inputLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.productInputLayout;
      TextInputLayout productInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (productInputLayout == null) {
        break missingId;
      }

      id = R.id.productTypeInputLayout;
      TextInputLayout productTypeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (productTypeInputLayout == null) {
        break missingId;
      }

      // The cast runs only after all three children are found; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new LayoutAssetBulkProductBinding((LinearLayout) rootView, inputLayout, productInputLayout, productTypeInputLayout);
    }
    // getResourceName gives the id in package:id/name form, so a missing product field is reported
    // as its productInputLayout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
