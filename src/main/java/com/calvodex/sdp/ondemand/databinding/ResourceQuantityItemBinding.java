/*
 * Binds a resource row with a quantity control: a ConstraintLayout root, an inner item layout, a
 * text, and an included toggle-quantity layout bound as a nested LayoutToggleQuantityBinding. The
 * inflate overloads attach on request and then call bind. bind checks the children in order and
 * throws naming the first missing one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

public final class ResourceQuantityItemBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final LayoutToggleQuantityBinding placeToggleQuantity;

  @NonNull
  public final TextView resourceText;

  public ResourceQuantityItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout itemLayout, @NonNull LayoutToggleQuantityBinding placeToggleQuantity, @NonNull TextView resourceText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.placeToggleQuantity = placeToggleQuantity;
    this.resourceText = resourceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceQuantityItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceQuantityItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; attaching precedes bind, so a missing
    // child throws after the row is already in parent.
    View root = inflater.inflate(R.layout.resource_quantity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceQuantityItemBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The children are checked in this order, and the first one missing is named in the exception.
    missingId: {
      id = R.id.item_layout;
      ConstraintLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.place_toggle_quantity;
      View placeToggleQuantityView = ViewBindings.findChildViewById(rootView, id);
      if (placeToggleQuantityView == null) {
        break missingId;
      }
      // A child missing inside the included toggle layout throws from the nested bind, before the
      // text lookup below runs.
      LayoutToggleQuantityBinding placeToggleQuantity = LayoutToggleQuantityBinding.bind(placeToggleQuantityView);

      id = R.id.resource_text;
      TextView resourceText = ViewBindings.findChildViewById(rootView, id);
      if (resourceText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ResourceQuantityItemBinding((ConstraintLayout) rootView, itemLayout, placeToggleQuantity, resourceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
