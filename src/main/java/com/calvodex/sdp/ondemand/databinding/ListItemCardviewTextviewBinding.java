package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the action button and text of a card list item.
 */
public final class ListItemCardviewTextviewBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageButton actionButton;

  @NonNull
  public final AppCompatTextView cardText;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemCardviewTextviewBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageButton actionButton, @NonNull AppCompatTextView cardText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cardText = cardText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

}
