package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the views of an allowed stage row: one divider and the stage name.
 */
public final class ListItemAllowedStageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView stageName;

  /**
   * Takes three divider views, but only divider2 is stored in the divider field. The other two are
   * accepted and dropped.
   */
  public ListItemAllowedStageBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider, @NonNull View divider2, @NonNull MaterialTextView stageName) {
    this.rootView = rootView;
    this.divider = divider2;
    this.stageName = stageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
