package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the header buttons and two input layouts; the LinearLayout root is accepted but not
 * stored.
 */
public final class LayoutMspChangeCustomerBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton doneButton;

  @NonNull
  public final TextInputLayout customerInputLayout;

  @NonNull
  public final TextInputLayout searchInputLayout;

  public LayoutMspChangeCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageButton doneButton,
      @NonNull TextInputLayout customerInputLayout, @NonNull TextInputLayout searchInputLayout) {
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.customerInputLayout = customerInputLayout;
    this.searchInputLayout = searchInputLayout;
  }
}
