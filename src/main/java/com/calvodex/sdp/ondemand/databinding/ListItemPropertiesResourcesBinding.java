package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds a titled RecyclerView with a Space view. The constructor order is spacer, recyclerView,
 * titleText, which differs from the field order.
 */
public final class ListItemPropertiesResourcesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final MaterialTextView titleText;

  public ListItemPropertiesResourcesBinding(@NonNull LinearLayout rootView,
      @NonNull Space spacer, @NonNull RecyclerView recyclerView,
      @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
