/*
 * Exposes the send-email prompt's layout, text and two buttons as fields, along with the
 * SupportModel whose actions the buttons call. The subclass implements setModel, which must store
 * the model and schedule the rebind.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;

public abstract class EmailPromptDialogForSendBinding extends ViewDataBinding {
  public final Button cancelButton;

  public final LinearLayout dialogLayout;

  public final TextView promptText;

  public final Button sendButton;

  /**
   * Read during each bind pass. Set it through setModel so that the change is observed and
   * rebound.
   */
  public SupportModel model;

  public EmailPromptDialogForSendBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dialogLayout, TextView promptText, Button cancelButton,
      Button sendButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.dialogLayout = dialogLayout;
    this.promptText = promptText;
    this.sendButton = sendButton;
  }

  public abstract void setModel(SupportModel model);
}
