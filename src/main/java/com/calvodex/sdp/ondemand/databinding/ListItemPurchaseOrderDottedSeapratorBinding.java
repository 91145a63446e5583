/*
 * Wraps the dotted separator row, whose layout has no bound children, so bind only stores the root
 * View and cannot fail on missing ids. inflate creates the view, optionally adds it to parent,
 * then calls bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import com.calvodex.sdp.ondemand.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemPurchaseOrderDottedSeapratorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public ListItemPurchaseOrderDottedSeapratorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPurchaseOrderDottedSeapratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPurchaseOrderDottedSeapratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.list_item_purchase_order_dotted_seaprator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPurchaseOrderDottedSeapratorBinding bind(@NonNull View rootView) {
    // Accepts any View, since the root type is plain View and nothing is looked up.
    return new ListItemPurchaseOrderDottedSeapratorBinding((View) rootView);
  }
}
