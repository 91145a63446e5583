/*
 * Wraps the ConstraintLayout root of a request notes section without exposing any child views; it
 * is built directly from a root the caller already has, and getRoot returns that root unchanged.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ListItemRequestNotesSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  public ListItemRequestNotesSectionBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
