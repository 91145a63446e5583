package com.calvodex.sdp.ondemand.databinding;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * The root is a horizontal scroll view, so a long address scrolls sideways instead of wrapping.
 */
public final class ListItemPropertiesAddressBinding implements ViewBinding {
  public final HorizontalScrollView scrollView;

  public final LinearLayout addressLayout;

  public final MaterialTextView addressText;

  public final MaterialTextView labelText;

  /**
   * The scroll view is the root, and the address layout inside it holds both texts.
   */
  public ListItemPropertiesAddressBinding(HorizontalScrollView scrollView,
      LinearLayout addressLayout, MaterialTextView addressText,
      MaterialTextView labelText) {
    this.scrollView = scrollView;
    this.addressLayout = addressLayout;
    this.addressText = addressText;
    this.labelText = labelText;
  }
}
