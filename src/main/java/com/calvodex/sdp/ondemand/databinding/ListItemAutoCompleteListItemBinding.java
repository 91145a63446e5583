/*
 * A ViewBinding with no fields and no factory methods; getRoot returns null.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ListItemAutoCompleteListItemBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }

}
