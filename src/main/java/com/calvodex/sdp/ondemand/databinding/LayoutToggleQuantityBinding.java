/*
 * Inflates or binds a layout whose ConstraintLayout root holds two ShapeableImageView controls and
 * an EditText, and keeps them in final fields. The one-argument inflate defers to the
 * three-argument form, which inflates without attaching, optionally adds the root to parent, then
 * hands it to bind. bind looks each child up in a fixed order and either returns a complete
 * binding or throws, so no binding with a null child is ever returned.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutToggleQuantityBinding implements ViewBinding {
  /**
   * Private, unlike the child fields, so callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView decreaseImage;

  @NonNull
  public final ShapeableImageView increaseImage;

  @NonNull
  public final EditText quantityInput;

  public LayoutToggleQuantityBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView decreaseImage, @NonNull ShapeableImageView increaseImage, @NonNull EditText quantityInput) {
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

  @NonNull
  public static LayoutToggleQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with attachToParent false is the pairing that cannot fail here, since the
    // three-argument form calls addView on parent only when attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToggleQuantityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while parent still lets it build layout params for
    // the root; attaching happens below instead, and parent must be non-null then or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_toggle_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToggleQuantityBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.decrease_image;
      ShapeableImageView decreaseImage = ViewBindings.findChildViewById(rootView, id);
      if (decreaseImage == null) {
        break missingId;
      }

      id = R.id.increase_image;
      ShapeableImageView increaseImage = ViewBindings.findChildViewById(rootView, id);
      if (increaseImage == null) {
        break missingId;
      }

      id = R.id.quantity_input;
      EditText quantityInput = ViewBindings.findChildViewById(rootView, id);
      if (quantityInput == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new LayoutToggleQuantityBinding((ConstraintLayout) rootView, decreaseImage, increaseImage, quantityInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
