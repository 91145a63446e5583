package com.calvodex.sdp.ondemand.databinding;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds the views of the quantity toggle: a decrease image, an increase image and the text input
 * between them. All references are final.
 */
public final class LayoutToggleQuantityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView decreaseImage;

  @NonNull
  public final ShapeableImageView increaseImage;

  @NonNull
  public final EditText quantityInput;

  /**
   * Only stores the views; it does not wire the images to the input or limit the quantity.
   */
  public LayoutToggleQuantityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView decreaseImage, @NonNull ShapeableImageView increaseImage,
      @NonNull EditText quantityInput) {
    this.rootView = rootView;
    this.decreaseImage = decreaseImage;
    this.increaseImage = increaseImage;
    this.quantityInput = quantityInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
