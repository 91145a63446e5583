/*
 * Binds a price line of a purchase order: a RelativeLayout root with a label MaterialTextView and
 * a value MaterialTextView. inflate creates the layout and passes it to bind, which finds
 * R.id.labelText and then R.id.valueText. bind builds the binding, or throws naming the first
 * missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import com.calvodex.sdp.ondemand.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemPurchaseOrderPriceItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView labelText;

  @NonNull
  public final MaterialTextView valueText;

  /**
   * Public and unchecked; bind is the path that verifies both children exist.
   */
  public ListItemPurchaseOrderPriceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView labelText, @NonNull MaterialTextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPurchaseOrderPriceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is neither attached nor sized by a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPurchaseOrderPriceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent before bind, so it stays added if bind throws.
    View root = inflater.inflate(R.layout.list_item_purchase_order_price_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPurchaseOrderPriceItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the message: if both views are missing, id is still R.id.labelText at
    // the break, so only labelText is reported.
    missingId: {
      id = R.id.labelText;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.valueText;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root isn't a RelativeLayout.
      return new ListItemPurchaseOrderPriceItemBinding((RelativeLayout) rootView, labelText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
