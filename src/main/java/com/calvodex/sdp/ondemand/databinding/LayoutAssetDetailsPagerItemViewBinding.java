package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Same shape as the details binding but with no card and no pull-to-refresh.
 */
public final class LayoutAssetDetailsPagerItemViewBinding implements ViewBinding {
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  public LayoutAssetDetailsPagerItemViewBinding(@NonNull LayoutEmptyMessageBinding emptyMessage,
      @NonNull LayoutLoadingBinding loading, @NonNull RecyclerView recyclerView) {
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static LayoutAssetDetailsPagerItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which missing view is reported when several are absent: the
    // first one found missing wins.
    missingId: {
      id = 2131362959;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = 2131362962;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // The root view must be a RelativeLayout.
      RelativeLayout label = (RelativeLayout) rootView;

      id = 2131363330;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LayoutAssetDetailsPagerItemViewBinding(binding_emptyMessage, binding_loading,
          recyclerView);
    }
    // The exception carries the resource name, not the number, so the failing layout entry can be
    // found by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
