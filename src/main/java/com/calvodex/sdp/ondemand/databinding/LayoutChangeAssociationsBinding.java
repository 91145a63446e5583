package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Constructor arguments come in a different order from the fields: list and refresh first, then
 * the two included layouts.
 */
public final class LayoutChangeAssociationsBinding implements ViewBinding {
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  public LayoutChangeAssociationsBinding(@NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LayoutEmptyMessageBinding emptyMessage,
      @NonNull LayoutLoadingBinding loading) {
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }
}
