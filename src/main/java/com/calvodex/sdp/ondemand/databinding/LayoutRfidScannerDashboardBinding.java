package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only the list view passed to the constructor.
 */
public final class LayoutRfidScannerDashboardBinding implements ViewBinding {
  @NonNull
  public final RecyclerView recyclerView;

  public LayoutRfidScannerDashboardBinding(@NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }
}
