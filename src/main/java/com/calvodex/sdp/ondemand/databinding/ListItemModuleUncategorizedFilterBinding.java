package com.calvodex.sdp.ondemand.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds only a title under a constraint layout root.
 */
public final class ListItemModuleUncategorizedFilterBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final MaterialTextView titleText;

  public ListItemModuleUncategorizedFilterBinding(ConstraintLayout rootView,
      MaterialTextView titleText) {
    this.rootLayout = rootView;
    this.titleText = titleText;
  }
}
