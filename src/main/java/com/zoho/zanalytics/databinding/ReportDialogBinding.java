/*
 * Declares the title, three buttons and button container of the report dialog, plus the
 * ReportDialogModel they are bound to. A subclass supplies the cast views and implements setModel
 * to store, observe and rebind the model.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.ReportDialogModel;

public abstract class ReportDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * Set by the subclass setModel and read once per executeBindings pass; null leaves colours at 0
   * and click listeners cleared.
   */
  public ReportDialogModel mModel;

  public ReportDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, Button secondaryButton, Button tertiaryButton, TextView titleView,
      LinearLayout buttonContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.titleView = titleView;
    this.buttonContainer = buttonContainer;
  }

  public abstract void setModel(@Nullable ReportDialogModel model);
}
