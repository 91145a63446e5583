package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the views that show a property list with no values: a title, a value area and the empty
 * text.
 */
public final class ListItemEmptyPropertiesBinding implements ViewBinding {
  public final LinearLayout rootLayout;

  public final LinearLayout valueLayout;

  public final TextView emptyText;

  public final MaterialTextView titleText;

  /**
   * Each argument is stored in the field of the same role, with the root going to rootLayout.
   */
  public ListItemEmptyPropertiesBinding(LinearLayout rootView,
      LinearLayout valueLayout, TextView emptyText,
      MaterialTextView titleText) {
    this.rootLayout = rootView;
    this.valueLayout = valueLayout;
    this.emptyText = emptyText;
    this.titleText = titleText;
  }
}
