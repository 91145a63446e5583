/*
 * Wraps a request tag whose whole layout is a single TextView, so the root itself is the only
 * bound view, and getRoot returns it typed as a TextView.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemRequestTagBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  public ListItemRequestTagBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
