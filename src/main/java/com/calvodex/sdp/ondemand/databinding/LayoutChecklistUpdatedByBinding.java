package com.calvodex.sdp.ondemand.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Only the card is stored; the two text views passed in are not kept.
 */
public final class LayoutChecklistUpdatedByBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView cardView;

  public LayoutChecklistUpdatedByBinding(@NonNull MaterialCardView cardView, @NonNull TextView text,
      @NonNull TextView textView2) {
    this.cardView = cardView;
  }
}
