/*
 * Holds the two icon views of a user-consent layout and its UserConsentModel. The constructor also
 * receives the title and description text views but keeps only the icons.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.UserConsentModel;

public abstract class ZanalyticsUserConsentBinding extends ViewDataBinding {
  public final ImageView primaryIcon;

  public final ImageView secondaryIcon;

  public UserConsentModel mModel;

  public ZanalyticsUserConsentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView primaryIcon, ImageView secondaryIcon, TextView userConsentDescription,
      TextView userConsentTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
  }
}
