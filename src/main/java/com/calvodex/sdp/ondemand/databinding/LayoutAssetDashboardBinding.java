/*
 * Binds the asset dashboard layout: a LinearLayout root holding an MspCustomerView and a
 * RecyclerView. inflate creates the root and passes it to bind. bind looks up the customer view
 * first and then the list, and throws a NullPointerException naming the first one it cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;

public final class LayoutAssetDashboardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The app's own customer view, found by id in bind; the layout must declare this exact class or
   * bind throws ClassCastException.
   */
  @NonNull
  public final MspCustomerView mspCustomerView;

  @NonNull
  public final RecyclerView recyclerView;

  private LayoutAssetDashboardBinding(@NonNull LinearLayout rootView, @NonNull MspCustomerView mspCustomerView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.mspCustomerView = mspCustomerView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides the root's LayoutParams here; addView below attaches it when asked, and
    // throws if parent is null.
    View root = inflater.inflate(R.layout.layout_asset_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Only two checks happen: mspCustomerView first, then recyclerView. If both are missing, the
    // message names mspCustomerView.
    missingId: {
      id = R.id.mspCustomerView;
      MspCustomerView mspCustomerView = ViewBindings.findChildViewById(rootView, id);
      if (mspCustomerView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException after both
      // lookups have passed.
      return new LayoutAssetDashboardBinding((LinearLayout) rootView, mspCustomerView, recyclerView);
    }
    // id holds the failing lookup's id, which getResourceName turns into a package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
