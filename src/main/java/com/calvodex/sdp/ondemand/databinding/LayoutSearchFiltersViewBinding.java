package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the card, filters list and clear text; the LinearLayout root is accepted but not stored.
 */
public final class LayoutSearchFiltersViewBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final RecyclerView filtersList;

  @NonNull
  public final AppCompatTextView clearText;

  public LayoutSearchFiltersViewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull RecyclerView filtersList,
      @NonNull AppCompatTextView clearText) {
    this.cardView = cardView;
    this.filtersList = filtersList;
    this.clearText = clearText;
  }
}
