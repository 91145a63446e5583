package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Only the root, the name field and its layout are kept; the last constructor argument is not
 * stored.
 */
public final class LayoutAssetNameEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  public LayoutAssetNameEditBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextInputEditText nameEdit, @NonNull TextInputLayout nameLayout,
      @NonNull TextInputLayout tagsLayout) {
    this.rootLayout = rootLayout;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
  }
}
