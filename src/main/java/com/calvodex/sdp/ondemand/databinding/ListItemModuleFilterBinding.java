package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds an icon, an inner content layout and a title under a constraint layout root.
 */
public final class ListItemModuleFilterBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final AppCompatImageView iconImage;

  public final ConstraintLayout contentLayout;

  public final MaterialTextView titleText;

  /**
   * The root and the inner content layout share a type, so passing them in swapped order still
   * compiles.
   */
  public ListItemModuleFilterBinding(ConstraintLayout rootView,
      AppCompatImageView iconImage, ConstraintLayout contentLayout,
      MaterialTextView titleText) {
    this.rootLayout = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
  }
}
