/*
 * Holds the views of the bug-report annotation screen and the SupportModel bound to them. Concrete
 * subclasses pass in each view already cast from the inflated layout. They also implement
 * setModel, which stores and observes the model and schedules a rebind.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.TouchView;

public abstract class ReportBugLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final ImageView blurView;

  @NonNull
  public final ImageView scribbleView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView deleteView;

  @NonNull
  public final ImageView clearView;

  @NonNull
  public final FrameLayout toolkitLayout;

  @NonNull
  public final TouchView touchView;

  /**
   * Written by the subclass setModel and read at the start of each executeBindings pass. Null is
   * accepted and leaves the bound icons and click listeners cleared.
   */
  public SupportModel mModel;

  public ReportBugLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowView, ImageView blurView, ImageView scribbleView, LinearLayout rootLayout,
      ImageView deleteView, ImageView clearView, FrameLayout toolkitLayout, TouchView touchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowView = arrowView;
    this.blurView = blurView;
    this.scribbleView = scribbleView;
    this.rootLayout = rootLayout;
    this.deleteView = deleteView;
    this.clearView = clearView;
    this.toolkitLayout = toolkitLayout;
    this.touchView = touchView;
  }

  /**
   * Implementations must both store the model here and register it for change callbacks, or field
   * changes will not reach the views.
   */
  public abstract void setModel(@Nullable SupportModel model);
}
