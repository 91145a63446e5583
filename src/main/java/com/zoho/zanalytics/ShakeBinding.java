/*
 * An abstract data-binding class for the shake_for_feedback_activity layout. It holds final
 * references to that layout's views, one bindable DefaultFeedbackModel variable, and static
 * factories that inflate a new view tree or bind an existing one through DataBindingUtil. The view
 * fields are set once, when the binding is built, and never change. A concrete subclass supplies
 * setDefaultImpl, which stores the model that the layout's binding expressions read.
 */
package com.zoho.zanalytics;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

public abstract class ShakeBinding extends ViewDataBinding {
  /**
   * The model read by the layout's expressions. It stays null until setDefaultImpl is called, and
   * getDefaultImpl returns it as is.
   */
  @Bindable
  protected DefaultFeedbackModel mDefaultImpl;
  @NonNull
  public final Switch anoynSwitch;
  @NonNull
  public final ImageView bArrow;
  @NonNull
  public final ImageView bBlur;
  @NonNull
  public final ImageView bScribble;
  @NonNull
  public final TouchView civTouchview;
  @NonNull
  public final TextView email;
  @NonNull
  public final EditText etFeedback;
  @NonNull
  public final FrameLayout flParent;
  @NonNull
  public final JpFab hellofab;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final ImageView ivNext;
  @NonNull
  public final ImageView ivRedo;
  @NonNull
  public final ImageView ivSend;
  @NonNull
  public final ImageView ivUndo;
  @NonNull
  public final LinearLayout llBack;
  @NonNull
  public final LinearLayout llNext;
  @NonNull
  public final LinearLayout llRedo;
  @NonNull
  public final LinearLayout llSend;
  @NonNull
  public final LinearLayout llUndo;
  @NonNull
  public final RelativeLayout mailDetail;
  @NonNull
  public final RelativeLayout mainActivityCardBack;
  @NonNull
  public final RelativeLayout mainActivityCardFace;
  @NonNull
  public final RelativeLayout mainActivityRoot;
  @NonNull
  public final ScrollView svFeedbackText;
  // getters
  @Nullable
  public DefaultFeedbackModel getDefaultImpl() {
    return mDefaultImpl;
  }
  //setters
  public abstract void setDefaultImpl(@Nullable DefaultFeedbackModel defaultImpl);
  /**
   * localFieldCount goes to ViewDataBinding as the number of observable local fields the binding
   * tracks. The view arguments are stored in the same order they are received.
   */
  protected ShakeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
        Switch anoynSwitch, ImageView bArrow, ImageView bBlur, ImageView bScribble,
        TouchView civTouchview, TextView email, EditText etFeedback, FrameLayout flParent,
        JpFab hellofab, ImageView ivBack, ImageView ivNext, ImageView ivRedo, ImageView ivSend,
        ImageView ivUndo, LinearLayout llBack, LinearLayout llNext, LinearLayout llRedo,
        LinearLayout llSend, LinearLayout llUndo, RelativeLayout mailDetail,
        RelativeLayout mainActivityCardBack, RelativeLayout mainActivityCardFace,
        RelativeLayout mainActivityRoot, ScrollView svFeedbackText) {
    super(bindingComponent, root, localFieldCount);
    this.anoynSwitch = anoynSwitch;
    this.bArrow = bArrow;
    this.bBlur = bBlur;
    this.bScribble = bScribble;
    this.civTouchview = civTouchview;
    this.email = email;
    this.etFeedback = etFeedback;
    this.flParent = flParent;
    this.hellofab = hellofab;
    this.ivBack = ivBack;
    this.ivNext = ivNext;
    this.ivRedo = ivRedo;
    this.ivSend = ivSend;
    this.ivUndo = ivUndo;
    this.llBack = llBack;
    this.llNext = llNext;
    this.llRedo = llRedo;
    this.llSend = llSend;
    this.llUndo = llUndo;
    this.mailDetail = mailDetail;
    this.mainActivityCardBack = mainActivityCardBack;
    this.mainActivityCardFace = mainActivityCardFace;
    this.mainActivityRoot = mainActivityRoot;
    this.svFeedbackText = svFeedbackText;
  }
  /**
   * Inflates a new copy of the layout under the given parent using the default binding component.
   * attachToRoot decides whether the new view is added to that parent.
   */
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast is needed because DataBindingUtil.inflate returns the generic binding type for the
    // layout id.
    return (ShakeBinding)DataBindingUtil.<ShakeBinding>inflate(inflater, R.layout.shake_for_feedback_activity, root, attachToRoot, bindingComponent);
  }
  /**
   * Inflates with a null parent and attachToRoot false. The caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ShakeBinding)DataBindingUtil.<ShakeBinding>inflate(inflater, R.layout.shake_for_feedback_activity, null, false, bindingComponent);
  }
  /**
   * Binds a view that was already inflated from shake_for_feedback_activity, using the default
   * binding component.
   */
  public static ShakeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static ShakeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // This call goes to ViewDataBinding's static bind, which is given the layout id so it can
    // build the binding for that layout.
    return (ShakeBinding)bind(bindingComponent, view, R.layout.shake_for_feedback_activity);
  }
}
