package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class BottomsheetTaskFilterBinding implements ViewBinding {
  @Override
  public View getRoot() {
    // Always returns null, so callers must not rely on a root view from this binding.
    return null;
  }
}
