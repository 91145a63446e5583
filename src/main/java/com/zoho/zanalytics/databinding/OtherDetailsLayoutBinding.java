/*
 * Holds the other-details screen's diagnostic RecyclerView, progress bar and inner LinearLayout as
 * public final fields. They are set once from the subclass constructor, in that parameter order.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OtherDetailsLayoutBinding extends ViewDataBinding {
  public final RecyclerView diagnosticInfoList;

  public final ProgressBar logProgress;

  public final LinearLayout otherDetailsLayout;

  public OtherDetailsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView diagnosticInfoList, ProgressBar logProgress, LinearLayout otherDetailsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.diagnosticInfoList = diagnosticInfoList;
    this.logProgress = logProgress;
    this.otherDetailsLayout = otherDetailsLayout;
  }
}
