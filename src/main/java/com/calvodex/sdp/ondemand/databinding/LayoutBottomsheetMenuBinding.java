/*
 * Wraps a layout whose root is a NavigationView with no further child views. inflate creates the
 * view and bind just casts the root, so the binding only exposes the NavigationView.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

public final class LayoutBottomsheetMenuBinding implements ViewBinding {
  @NonNull
  public final NavigationView navigationView;

  /**
   * Public, so any existing NavigationView can be wrapped without inflating.
   */
  public LayoutBottomsheetMenuBinding(@NonNull NavigationView navigationView) {
    this.navigationView = navigationView;
  }

  /** The navigation view is the layout's root. */
  @Override
  @NonNull
  public NavigationView getRoot() {
    return navigationView;
  }

  @NonNull
  public static LayoutBottomsheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the NavigationView itself is returned, then adds it to parent only when
   * attachToParent is true.
   */
  @NonNull
  public static LayoutBottomsheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.calvodex.sdp.ondemand.R.layout.layout_bottomsheet_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Does not look up any children; it rejects a null root with a NullPointerException whose
   * message is "rootView", and any root that is not a NavigationView fails the cast with
   * ClassCastException.
   */
  @NonNull
  public static LayoutBottomsheetMenuBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutBottomsheetMenuBinding((NavigationView) rootView);
  }
}
