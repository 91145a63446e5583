/*
 * Groups a ConstraintLayout root with an ImageButton and a SwitchMaterial, all supplied through
 * the public constructor. No inflate or bind exists here, so whoever builds it must already hold
 * the three views; getRoot returns the root exactly as passed.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ListItemAddTaskGroupSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton expandButton;

  @NonNull
  public final SwitchMaterial enableSwitch;

  public ListItemAddTaskGroupSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton expandButton, @NonNull SwitchMaterial enableSwitch) {
    this.rootView = rootView;
    this.expandButton = expandButton;
    this.enableSwitch = enableSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
