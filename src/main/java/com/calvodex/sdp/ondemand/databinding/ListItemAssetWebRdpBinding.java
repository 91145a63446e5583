/*
 * Implements ViewBinding without any bound views; getRoot returns null.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ListItemAssetWebRdpBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }

}
