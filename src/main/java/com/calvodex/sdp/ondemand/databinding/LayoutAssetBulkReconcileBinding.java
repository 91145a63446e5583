/*
 * Binds the reconcile layout: bind requires one MaterialButton child under a LinearLayout root and
 * otherwise throws, and both inflate overloads inflate the layout and then call bind.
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
import com.google.android.material.button.MaterialButton;

/**
 * Bulk reconcile section: the reconcile button.
 */
public final class LayoutAssetBulkReconcileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton reconcileButton;

  /**
   * Reached only through bind, after the button lookup has succeeded.
   */
  private LayoutAssetBulkReconcileBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton reconcileButton) {
    this.rootView = rootView;
    this.reconcileButton = reconcileButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetBulkReconcileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetBulkReconcileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the inflated view; attaching is done separately
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_asset_bulk_reconcile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetBulkReconcileBinding bind(@NonNull View rootView) {
    int id;
    // With one required child, the block exits early only when reconcileButton is absent, leaving
    // its id for the message below.
    missingId: {
      id = R.id.reconcileButton;
      MaterialButton reconcileButton = ViewBindings.findChildViewById(rootView, id);
      if (reconcileButton == null) {
        break missingId;
      }

      return new LayoutAssetBulkReconcileBinding((LinearLayout) rootView, reconcileButton);
    }
    // Reports the missing view by its resource name and throws NullPointerException rather than
    // returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
