package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Wraps a row with a label and value text view. No inflate method is present, so callers must
 * construct it with views they already have.
 */
public final class ListItemPropertiesRequesterDetailsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView labelText;

  @NonNull
  public final MaterialTextView valueText;

  public ListItemPropertiesRequesterDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView labelText, @NonNull MaterialTextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
