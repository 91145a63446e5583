/*
 * Declares the text view, container and divider of one diagnostic row, plus the SpannableString
 * shown in it.
 */
package com.zoho.zanalytics.databinding;

import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SingleDiagnosticInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View divider;

  /**
   * Written by the subclass setVariable and read by executeBindings; it is not observed for
   * changes.
   */
  public SpannableString mText;

  public SingleDiagnosticInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView, RelativeLayout container, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.container = container;
    this.divider = divider;
  }
}
