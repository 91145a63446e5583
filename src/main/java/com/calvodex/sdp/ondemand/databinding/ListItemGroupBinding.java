/*
 * A view binding type whose getRoot returns null and which holds no views.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

public final class ListItemGroupBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
