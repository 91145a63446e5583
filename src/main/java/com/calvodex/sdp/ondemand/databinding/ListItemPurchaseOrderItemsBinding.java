/*
 * Wraps one purchase-order item row, a LinearLayout root with thirteen children held as final
 * fields: eleven text views plus two LinearLayouts for the GL code and cost center groups. The
 * inflate overloads inflate the row and pass its root to bind. bind looks up every child by id in
 * a fixed order and throws on the first one missing, so a binding from bind never carries a null
 * view. The public constructor can bypass those lookups.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/list_item_purchase_order_items.xml: the views its screen reaches by id.
 */
public final class ListItemPurchaseOrderItemsBinding implements ViewBinding {
  /**
   * Private; callers reach the root row through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvItemNumber;

  @NonNull
  public final TextView itemNameTv;

  /**
   * Spelled tvITemType in both the field and the R.id lookup in bind, so code that refers to it
   * must keep this exact casing.
   */
  @NonNull
  public final TextView tvITemType;

  @NonNull
  public final TextView tvItemPartNo;

  @NonNull
  public final TextView tvPurchaseOrderItemDescription;

  @NonNull
  public final TextView tvItemQuantity;

  @NonNull
  public final TextView tvItemAmount;

  @NonNull
  public final TextView tvItemTaxAmount;

  /**
   * Likewise spelled tvItemtotal with a lowercase t, matching R.id.tvItemtotal.
   */
  @NonNull
  public final TextView tvItemtotal;

  /**
   * The GL code group and its value view are both required children: bind fails if either is
   * absent from the layout, whatever the caller later does with them.
   */
  @NonNull
  public final LinearLayout layPurchaseOrderGlCode;

  @NonNull
  public final TextView tvItemGlCodeValue;

  /**
   * The cost center follows the same pairing, with the group layout here and its value text in
   * tvItemCostCenterValue; bind requires both.
   */
  @NonNull
  public final LinearLayout layPurchaseOrderCostCenter;

  @NonNull
  public final TextView tvItemCostCenterValue;

  /**
   * Argument order must match the order used by the constructor call in bind; swapping two
   * TextView arguments still compiles but puts the views into the wrong fields.
   */
  public ListItemPurchaseOrderItemsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvItemNumber,
      @NonNull TextView itemNameTv,
      @NonNull TextView tvITemType,
      @NonNull TextView tvItemPartNo,
      @NonNull TextView tvPurchaseOrderItemDescription,
      @NonNull TextView tvItemQuantity,
      @NonNull TextView tvItemAmount,
      @NonNull TextView tvItemTaxAmount,
      @NonNull TextView tvItemtotal,
      @NonNull LinearLayout layPurchaseOrderGlCode,
      @NonNull TextView tvItemGlCodeValue,
      @NonNull LinearLayout layPurchaseOrderCostCenter,
      @NonNull TextView tvItemCostCenterValue) {
    this.rootView = rootView;
    this.tvItemNumber = tvItemNumber;
    this.itemNameTv = itemNameTv;
    this.tvITemType = tvITemType;
    this.tvItemPartNo = tvItemPartNo;
    this.tvPurchaseOrderItemDescription = tvPurchaseOrderItemDescription;
    this.tvItemQuantity = tvItemQuantity;
    this.tvItemAmount = tvItemAmount;
    this.tvItemTaxAmount = tvItemTaxAmount;
    this.tvItemtotal = tvItemtotal;
    this.layPurchaseOrderGlCode = layPurchaseOrderGlCode;
    this.tvItemGlCodeValue = tvItemGlCodeValue;
    this.layPurchaseOrderCostCenter = layPurchaseOrderCostCenter;
    this.tvItemCostCenterValue = tvItemCostCenterValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPurchaseOrderItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPurchaseOrderItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the row itself is returned for bind; the parent only supplies
    // layout params and addView does the attaching.
    View root = inflater.inflate(R.layout.list_item_purchase_order_items, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPurchaseOrderItemsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups run in field order; this order decides which id the error reports when more than
      // one child is missing.
      id = R.id.tvItemNumber;
      TextView tvItemNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNumber == null) {
        break missingId;
      }

      id = R.id.itemNameTv;
      TextView itemNameTv = ViewBindings.findChildViewById(rootView, id);
      if (itemNameTv == null) {
        break missingId;
      }

      id = R.id.tvITemType;
      TextView tvITemType = ViewBindings.findChildViewById(rootView, id);
      if (tvITemType == null) {
        break missingId;
      }

      id = R.id.tvItemPartNo;
      TextView tvItemPartNo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPartNo == null) {
        break missingId;
      }

      id = R.id.tvPurchaseOrderItemDescription;
      TextView tvPurchaseOrderItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseOrderItemDescription == null) {
        break missingId;
      }

      id = R.id.tvItemQuantity;
      TextView tvItemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvItemQuantity == null) {
        break missingId;
      }

      id = R.id.tvItemAmount;
      TextView tvItemAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAmount == null) {
        break missingId;
      }

      id = R.id.tvItemTaxAmount;
      TextView tvItemTaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTaxAmount == null) {
        break missingId;
      }

      id = R.id.tvItemtotal;
      TextView tvItemtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvItemtotal == null) {
        break missingId;
      }

      id = R.id.layPurchaseOrderGlCode;
      LinearLayout layPurchaseOrderGlCode = ViewBindings.findChildViewById(rootView, id);
      if (layPurchaseOrderGlCode == null) {
        break missingId;
      }

      id = R.id.tvItemGlCodeValue;
      TextView tvItemGlCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemGlCodeValue == null) {
        break missingId;
      }

      id = R.id.layPurchaseOrderCostCenter;
      LinearLayout layPurchaseOrderCostCenter = ViewBindings.findChildViewById(rootView, id);
      if (layPurchaseOrderCostCenter == null) {
        break missingId;
      }

      id = R.id.tvItemCostCenterValue;
      TextView tvItemCostCenterValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCostCenterValue == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if the
      // row's root is not a LinearLayout.
      return new ListItemPurchaseOrderItemsBinding((LinearLayout) rootView, tvItemNumber, itemNameTv, tvITemType, tvItemPartNo, tvPurchaseOrderItemDescription, tvItemQuantity, tvItemAmount, tvItemTaxAmount, tvItemtotal, layPurchaseOrderGlCode, tvItemGlCodeValue, layPurchaseOrderCostCenter, tvItemCostCenterValue);
    }
    // With layPurchaseOrderGlCode and tvItemCostCenterValue both absent, the search stops at the
    // tenth lookup, so the message names package:id/layPurchaseOrderGlCode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
