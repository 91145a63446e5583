/*
 * Exposes the switch-email prompt's layout, prompt text and positive and negative buttons as
 * fields, along with the SupportModel whose confirm and reject actions the buttons call. The
 * subclass implements setModel, which must store the model and schedule the rebind.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;

public abstract class EmailPromptDialogForSwitchBinding extends ViewDataBinding{
  public final LinearLayout dialogLayout;

  public final TextView promptText;

  public final Button positiveButton;

  public final Button negativeButton;

  /**
   * Read during each bind pass. Change it through setModel so the binding sees the update.
   */
  public SupportModel model;

  public EmailPromptDialogForSwitchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dialogLayout, TextView promptText,
      Button positiveButton, Button negativeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogLayout = dialogLayout;
    this.promptText = promptText;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
  }

  public abstract void setModel(SupportModel model);
}
