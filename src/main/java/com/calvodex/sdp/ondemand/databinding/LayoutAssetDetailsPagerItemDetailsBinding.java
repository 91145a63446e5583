/*
 * Gives typed access to the views of one inflated page layout: a card, an empty-message include, a
 * loading include, a list and a swipe-refresh container. The inflate overloads build the view tree
 * and pass its root to bind. bind looks up each required child in a fixed order, then either
 * builds the binding or throws an exception naming the first child it could not find. Both
 * includes get their own binding types, whose bind runs during this lookup and can throw for their
 * own missing children.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * An asset details page (details, hardware): a refreshable card holding the field list, loading and empty panels.
 */
public final class LayoutAssetDetailsPagerItemDetailsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutAssetDetailsLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private LayoutAssetDetailsPagerItemDetailsBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull LayoutAssetDetailsLoadingBinding loading, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * Returns the FrameLayout that bind received, so callers add or measure the whole page through
   * it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetDetailsPagerItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the call returns the layout's own root, not parent;
   * parent, when given, still supplies the layout params. When attachToParent is true the root is
   * added afterwards, so parent must then be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static LayoutAssetDetailsPagerItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_asset_details_pager_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id before searching, so when a search returns null the break leaves id
   * holding that child's id. For example, if cardView and emptyMessage exist but loading is
   * absent, the exception reads "Missing required view with ID: <package>:id/loading" and
   * recyclerView is never searched. The root must be a FrameLayout or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static LayoutAssetDetailsPagerItemDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // Only the include's root is located here; the nested bind then checks that include's own
      // children and can throw before the later lookups run.
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutAssetDetailsLoadingBinding binding_loading = LayoutAssetDetailsLoadingBinding.bind(loading);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new LayoutAssetDetailsPagerItemDetailsBinding((FrameLayout) rootView, cardView, binding_emptyMessage, binding_loading, recyclerView, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
