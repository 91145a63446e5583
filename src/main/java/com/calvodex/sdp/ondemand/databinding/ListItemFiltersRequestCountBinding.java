package com.calvodex.sdp.ondemand.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds a count text and its label inside a relative layout.
 */
public final class ListItemFiltersRequestCountBinding implements ViewBinding {
  public final RelativeLayout rootLayout;

  public final TextView countText;

  public final TextView labelText;

  public ListItemFiltersRequestCountBinding(RelativeLayout rootView,
      TextView countText, TextView labelText) {
    this.rootLayout = rootView;
    this.countText = countText;
    this.labelText = labelText;
  }
}
