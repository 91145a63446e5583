package com.calvodex.sdp.ondemand.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Property row; textView and contentValue are separate text fields, and all are required.
 */
public final class ListItemTaskPropertiesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final MaterialTextView contentValue;

  @NonNull
  public final MaterialTextView textView;

  public ListItemTaskPropertiesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contentImage, @NonNull MaterialTextView contentValue,
      @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.contentImage = contentImage;
    this.contentValue = contentValue;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
