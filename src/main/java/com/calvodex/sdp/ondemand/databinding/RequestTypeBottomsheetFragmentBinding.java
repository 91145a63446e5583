package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The root here is not annotated NonNull, unlike the list field.
 */
public final class RequestTypeBottomsheetFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvRequestType;

  public RequestTypeBottomsheetFragmentBinding(LinearLayout rootView,
      @NonNull RecyclerView rvRequestType) {
    this.rootView = rootView;
    this.rvRequestType = rvRequestType;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
