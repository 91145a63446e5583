package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the sort buttons and options list; the NestedScrollView root is accepted but not stored.
 */
public final class LayoutRequestSortByBinding implements ViewBinding {
  @NonNull
  public final MaterialButton ascendingButton;

  @NonNull
  public final MaterialButton descendingButton;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final RecyclerView optionsList;

  public LayoutRequestSortByBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton ascendingButton, @NonNull MaterialButton descendingButton,
      @NonNull MaterialButton applyButton, @NonNull RecyclerView optionsList) {
    this.ascendingButton = ascendingButton;
    this.descendingButton = descendingButton;
    this.applyButton = applyButton;
    this.optionsList = optionsList;
  }
}
