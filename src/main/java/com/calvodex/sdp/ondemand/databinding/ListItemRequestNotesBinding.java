/*
 * Holds only the LinearLayout root of a request notes row, with no inflate or bind, so callers
 * build it from a layout they already have and read it back through getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemRequestNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  public ListItemRequestNotesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
