package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds an icon, an action button and a title under a constraint layout root.
 */
public final class ListItemModuleFilterCategoryBinding implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final AppCompatImageView iconImage;

  public final AppCompatButton actionButton;

  public final AppCompatTextView titleText;

  /**
   * The root goes to rootLayout, and the other arguments are stored unchanged.
   */
  public ListItemModuleFilterCategoryBinding(ConstraintLayout rootView,
      AppCompatImageView iconImage, AppCompatButton actionButton,
      AppCompatTextView titleText) {
    this.rootLayout = rootView;
    this.iconImage = iconImage;
    this.actionButton = actionButton;
    this.titleText = titleText;
  }
}
