/*
 * Declares the view fields and model slot of a support layout binding. The constructor keeps three
 * sentiment icons, a title and a toolbar, and hands the rest to ViewDataBinding.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;

public abstract class SupportLayoutBinding extends ViewDataBinding {
  public final ImageView sentimentNegative;

  public final ImageView sentimentNeutral;

  public final ImageView sentimentPositive;

  public final TextView titleText;

  public final Toolbar mainToolbar;

  public SupportModel mModel;

  public SupportLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView sentimentNegative, ImageView sentimentNeutral, ImageView sentimentPositive,
      RelativeLayout mainToolbarLayout, TextView mainToolbarTitle, ProgressBar progressBar,
      FrameLayout sentimentFrame, Toolbar sentimentToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sentimentNegative = sentimentNegative;
    this.sentimentNeutral = sentimentNeutral;
    this.sentimentPositive = sentimentPositive;
    // titleText takes the view passed as mainToolbarTitle, and mainToolbar the one passed as
    // sentimentToolbar; mainToolbarLayout, progressBar and sentimentFrame are accepted but not
    // stored.
    this.titleText = mainToolbarTitle;
    this.mainToolbar = sentimentToolbar;
  }

  public abstract void setModel(SupportModel model);
}
