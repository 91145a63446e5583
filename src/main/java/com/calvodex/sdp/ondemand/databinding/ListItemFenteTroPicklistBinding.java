/*
 * Implements ViewBinding with no fields or factories, and getRoot returns null.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ListItemFenteTroPicklistBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }

}
