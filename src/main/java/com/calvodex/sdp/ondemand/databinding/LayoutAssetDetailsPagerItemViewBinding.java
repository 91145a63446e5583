/*
 * Gives typed access to a list page made of an empty-message include, a loading include and a
 * RecyclerView under a FrameLayout root. inflate creates the tree and defers to bind. bind
 * resolves the three children in order and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * An asset details list page (software, requests): the list, loading and empty panels.
 */
public final class LayoutAssetDetailsPagerItemViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  private LayoutAssetDetailsPagerItemViewBinding(@NonNull FrameLayout rootView, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull LayoutLoadingBinding loading, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetDetailsPagerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the returned view is the layout root; attachToParent true
   * with a null parent fails in addView.
   */
  @NonNull
  public static LayoutAssetDetailsPagerItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_asset_details_pager_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run emptyMessage, loading, recyclerView; for example, a tree with all but recyclerView
   * throws with "<package>:id/recyclerView" in the message, after both include bindings have
   * already been built and discarded.
   */
  @NonNull
  public static LayoutAssetDetailsPagerItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // This page binds the plain LayoutLoadingBinding, where the details page in this package
      // uses LayoutAssetDetailsLoadingBinding, so the loading include of each layout must match
      // its own type.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LayoutAssetDetailsPagerItemViewBinding((FrameLayout) rootView, binding_emptyMessage, binding_loading, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
