/*
 * Declares the views of the support dialog and the SupportDialogModel bound to them: three action
 * buttons, a close button, a title, a message, a button container and a logo. A concrete subclass
 * casts each view from the inflated layout, passes it in with the local field count, and
 * implements setModel to store and observe the model.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportDialogModel;

public abstract class SupportDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ImageView logoView;

  /**
   * Set by the subclass setModel; subclasses read it when binding.
   */
  public SupportDialogModel mModel;

  /**
   * Each view argument is stored once in a final field, so the view references never change after
   * construction.
   */
  public SupportDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, Button tertiaryButton, Button closeButton,
      TextView titleView, TextView messageView, LinearLayout buttonContainer, ImageView logoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.closeButton = closeButton;
    this.titleView = titleView;
    this.messageView = messageView;
    this.buttonContainer = buttonContainer;
    this.logoView = logoView;
  }

  /**
   * Implementations must store the model in mModel and register it for change callbacks so later
   * field changes reach the views.
   */
  public abstract void setModel(@Nullable SupportDialogModel model);
}
