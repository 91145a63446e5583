/*
 * A view binding that exposes a private root view field through getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

public final class LayoutAddRequestMultipleSelectionListBinding
    implements ViewBinding

{
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
