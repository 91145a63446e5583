/*
 * Wraps a LinearLayout root that is set once by the private constructor and returned by getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class PopUpFromRecipientViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  private PopUpFromRecipientViewBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
