package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the name and value text of a change approval property row.
 */
public final class ListItemChangeApprovalPropertiesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView propertyName;

  @NonNull
  public final MaterialTextView propertyValue;

  /**
   * Only stores the views and does no checking.
   */
  public ListItemChangeApprovalPropertiesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView propertyName, @NonNull MaterialTextView propertyValue) {
    this.rootView = rootView;
    this.propertyName = propertyName;
    this.propertyValue = propertyValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
