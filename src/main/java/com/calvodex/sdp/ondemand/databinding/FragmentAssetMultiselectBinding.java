/*
 * Binds the asset bulk-action sheet: a close button, a TextInputLayout menu and five included
 * sections, each wrapped in its own binding. inflate expands the layout and calls bind. bind finds
 * each child in order and converts every include into its nested binding as soon as it is found.
 * Construction happens only when all eight references are resolved; otherwise a
 * NullPointerException names the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Bulk action sheet of the selected assets: close, the action menu and one section per action (modify state, pick-list action, reconcile, product, modify).
 */
public final class FragmentAssetMultiselectBinding implements ViewBinding {
  /**
   * The root is a public field here and is also returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutAssetBulkModifyBinding bulkModifyLayout;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LayoutAssetBulkModifyStateBinding layModifyState;

  @NonNull
  public final LayoutAssetBulkPicklistActionBinding layPicklistAction;

  @NonNull
  public final LayoutAssetBulkReconcileBinding layReconcile;

  @NonNull
  public final LayoutAssetBulkProductBinding productLayout;

  @NonNull
  public final TextInputLayout tlMenu;

  /**
   * The constructor is private, so an instance can only come from bind, which guarantees that
   * every field is non-null.
   */
  private FragmentAssetMultiselectBinding(@NonNull LinearLayout rootView, @NonNull LayoutAssetBulkModifyBinding bulkModifyLayout, @NonNull ImageButton ibClose, @NonNull LayoutAssetBulkModifyStateBinding layModifyState, @NonNull LayoutAssetBulkPicklistActionBinding layPicklistAction, @NonNull LayoutAssetBulkReconcileBinding layReconcile, @NonNull LayoutAssetBulkProductBinding productLayout, @NonNull TextInputLayout tlMenu) {
    this.rootView = rootView;
    this.bulkModifyLayout = bulkModifyLayout;
    this.ibClose = ibClose;
    this.layModifyState = layModifyState;
    this.layPicklistAction = layPicklistAction;
    this.layReconcile = layReconcile;
    this.productLayout = productLayout;
    this.tlMenu = tlMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetMultiselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params without being attached to. A true attachToParent then adds
   * the root by hand and needs a non-null parent.
   */
  @NonNull
  public static FragmentAssetMultiselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_asset_multiselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetMultiselectBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. When a lookup fails, the break leaves this value for
    // the message built after the block.
    int id;
    missingId: {
      id = R.id.bulkModifyLayout;
      View bulkModifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bulkModifyLayout == null) {
        break missingId;
      }
      // The raw View found for an include is replaced by its binding. Only the binding, not the
      // View, is passed to the constructor.
      LayoutAssetBulkModifyBinding binding_bulkModifyLayout = LayoutAssetBulkModifyBinding.bind(bulkModifyLayout);

      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.layModifyState;
      View layModifyState = ViewBindings.findChildViewById(rootView, id);
      if (layModifyState == null) {
        break missingId;
      }
      LayoutAssetBulkModifyStateBinding binding_layModifyState = LayoutAssetBulkModifyStateBinding.bind(layModifyState);

      id = R.id.layPicklistAction;
      View layPicklistAction = ViewBindings.findChildViewById(rootView, id);
      if (layPicklistAction == null) {
        break missingId;
      }
      LayoutAssetBulkPicklistActionBinding binding_layPicklistAction = LayoutAssetBulkPicklistActionBinding.bind(layPicklistAction);

      id = R.id.layReconcile;
      View layReconcile = ViewBindings.findChildViewById(rootView, id);
      if (layReconcile == null) {
        break missingId;
      }
      LayoutAssetBulkReconcileBinding binding_layReconcile = LayoutAssetBulkReconcileBinding.bind(layReconcile);

      id = R.id.productLayout;
      View productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }
      LayoutAssetBulkProductBinding binding_productLayout = LayoutAssetBulkProductBinding.bind(productLayout);

      // tlMenu is looked up last. A missing menu is therefore reported only when all five sections
      // and the close button are present.
      id = R.id.tlMenu;
      TextInputLayout tlMenu = ViewBindings.findChildViewById(rootView, id);
      if (tlMenu == null) {
        break missingId;
      }

      // The LinearLayout cast runs after every lookup has succeeded. A root of another type
      // therefore fails with a ClassCastException, not a missing-id message.
      return new FragmentAssetMultiselectBinding((LinearLayout) rootView, binding_bulkModifyLayout, ibClose, binding_layModifyState, binding_layPicklistAction, binding_layReconcile, binding_productLayout, tlMenu);
    }
    // Turns the numeric id of the first absent child into its resource name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
