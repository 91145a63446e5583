package com.calvodex.sdp.ondemand.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds one name text under a constraint layout root.
 */
public final class ListItemPairedDeviceBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final MaterialTextView nameText;

  public ListItemPairedDeviceBinding(ConstraintLayout rootView,
      MaterialTextView nameText) {
    this.rootLayout = rootView;
    this.nameText = nameText;
  }
}
