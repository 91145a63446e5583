package com.calvodex.sdp.ondemand.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

/**
 * Wraps a single navigation view used as the menu.
 */
public final class LayoutBottomsheetMenuBinding implements ViewBinding {
  @NonNull
  public final NavigationView navigationView;

  public LayoutBottomsheetMenuBinding(@NonNull NavigationView navigationView) {
    this.navigationView = navigationView;
  }
}
