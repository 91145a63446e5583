package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one details page: a card, a list with pull-to-refresh, and the included
 * empty-message and loading layouts.
 */
public final class LayoutAssetDetailsPagerItemDetailsBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  public LayoutAssetDetailsPagerItemDetailsBinding(@NonNull MaterialCardView cardView,
      @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull LayoutLoadingBinding loading,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.cardView = cardView;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static LayoutAssetDetailsPagerItemDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when the block breaks out, id still
    // names the view that was not found.
    missingId: {
      id = 2131361960;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131362959;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // The included layouts are bound at once, so a missing child inside them fails here, before
      // the later lookups run.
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

      id = 2131363615;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded, so no field of the result is ever null.
      return new LayoutAssetDetailsPagerItemDetailsBinding(cardView,
          binding_emptyMessage, binding_loading, recyclerView, swipeRefresh);
    }
    // getResourceName throws if the ID is not a known resource, which would replace the intended
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
