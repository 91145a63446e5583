/*
 * Abstract data-binding class for the sentiment_layout layout. It exposes typed references to the
 * toolbar, title, progress bar, frame and three image buttons, and it holds one bindable
 * SentimentModel. Each static inflate and bind overload delegates to DataBindingUtil or
 * ViewDataBinding, using the default binding component unless one is passed, and casts the result
 * to this type. SentimentLayoutBindingImpl supplies setDefaultImpl and wires the model's handlers
 * to the buttons.
 */
package com.zoho.zanalytics;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class SentimentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAttach;

  @NonNull
  public final ImageView ivNavigateNext;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final RelativeLayout mainToolbarLayout;

  @NonNull
  public final TextView mainToolbarTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout sentimentFrame;

  @NonNull
  public final Toolbar sentimentToolbar;

  /**
   * The model whose methods drive the buttons; null until setDefaultImpl is called.
   */
  @Bindable
  protected SentimentModel mDefaultImpl;

  /**
   * Receives the already-located views from the subclass; _localFieldCount is the number of
   * observable objects the binding tracks.
   */
  protected SentimentLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAttach, ImageView ivNavigateNext, ImageView ivSend,
      RelativeLayout mainToolbarLayout, TextView mainToolbarTitle, ProgressBar progressBar,
      FrameLayout sentimentFrame, Toolbar sentimentToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAttach = ivAttach;
    this.ivNavigateNext = ivNavigateNext;
    this.ivSend = ivSend;
    this.mainToolbarLayout = mainToolbarLayout;
    this.mainToolbarTitle = mainToolbarTitle;
    this.progressBar = progressBar;
    this.sentimentFrame = sentimentFrame;
    this.sentimentToolbar = sentimentToolbar;
  }

  /**
   * Implemented by the subclass to store the model, watch it for changes and schedule a rebind.
   */
  public abstract void setDefaultImpl(@Nullable SentimentModel defaultImpl);

  @Nullable
  public SentimentModel getDefaultImpl() {
    return mDefaultImpl;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root; root may be null only when
   * attachToRoot is false.
   */
  @NonNull
  public static SentimentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SentimentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (SentimentLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.sentiment_layout, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, using the default binding component.
   */
  @NonNull
  public static SentimentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SentimentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (SentimentLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.sentiment_layout, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an inflated sentiment_layout, because the binding is looked up
   * against that layout id.
   */
  public static SentimentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SentimentLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (SentimentLayoutBinding)bind(bindingComponent, view, R.layout.sentiment_layout);
  }
}
