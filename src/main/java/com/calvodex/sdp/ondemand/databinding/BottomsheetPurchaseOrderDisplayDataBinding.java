/*
 * Inflates bottomsheet_purchase_order_display_data and binds two text views under a LinearLayout
 * root. bind finds firstTextView and then secondTextView, and throws a NullPointerException naming
 * the first id missing. Both inflate overloads end in bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Two text views for the data shown in the purchase order sheet, under a LinearLayout root.
 */
public final class BottomsheetPurchaseOrderDisplayDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView firstTextView;

  @NonNull
  public final MaterialTextView secondTextView;

  /**
   * Both text arguments share a type, so swapping them still compiles; keep first before second.
   */
  public BottomsheetPurchaseOrderDisplayDataBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView firstTextView,
      @NonNull MaterialTextView secondTextView) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetPurchaseOrderDisplayDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetPurchaseOrderDisplayDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is not attached by the inflater; attachToParent
    // true calls addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottomsheet_purchase_order_display_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetPurchaseOrderDisplayDataBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.firstTextView;
      MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      // Reached only after firstTextView is found, so a layout missing both views reports
      // firstTextView.
      id = R.id.secondTextView;
      MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new BottomsheetPurchaseOrderDisplayDataBinding((LinearLayout) rootView, firstTextView, secondTextView);
    }
    // When secondTextView is the missing view, getResourceName gives a name of the form
    // package:id/secondTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
