/*
 * Binds an inflated section whose root is a LinearLayout holding an update button, a check box,
 * five TextInputLayouts and a further LinearLayout as typed fields. Both inflate overloads pass
 * the root to bind, which checks the eight children one after another and calls the private
 * constructor only when all are found. A missing child ends bind with a NullPointerException
 * carrying its resource name, so no partly filled binding is ever returned.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Bulk modify-state section: state, user, department, site, the "associate to asset" check box with the asset, and update.
 */
public final class LayoutAssetBulkModifyStateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton bulkModifyStateUpdateButton;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final TextInputLayout tlDepartment;

  @NonNull
  public final TextInputLayout tlSite;

  @NonNull
  public final TextInputLayout tlState;

  @NonNull
  public final TextInputLayout tlUsedByAsset;

  @NonNull
  public final TextInputLayout tlUser;

  /**
   * Declared and looked up last; if it and any TextInputLayout are both missing, the
   * TextInputLayout's id is the one reported.
   */
  @NonNull
  public final LinearLayout inUseLay;

  /**
   * Parameter order is button, check box, the five TextInputLayouts alphabetically, then inUseLay.
   * The call in bind must keep that order, because the five same-typed layouts would accept each
   * other's arguments without a compile error.
   */
  private LayoutAssetBulkModifyStateBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bulkModifyStateUpdateButton, @NonNull MaterialCheckBox checkBox, @NonNull TextInputLayout tlDepartment, @NonNull TextInputLayout tlSite, @NonNull TextInputLayout tlState, @NonNull TextInputLayout tlUsedByAsset, @NonNull TextInputLayout tlUser, @NonNull LinearLayout inUseLay) {
    this.rootView = rootView;
    this.bulkModifyStateUpdateButton = bulkModifyStateUpdateButton;
    this.checkBox = checkBox;
    this.tlDepartment = tlDepartment;
    this.tlSite = tlSite;
    this.tlState = tlState;
    this.tlUsedByAsset = tlUsedByAsset;
    this.tlUser = tlUser;
    this.inUseLay = inUseLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetBulkModifyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetBulkModifyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the root is added with addView afterwards, so parent must then
    // be non-null; a non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.layout_asset_bulk_modify_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetBulkModifyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run button, check box, then the TextInputLayouts alphabetically, then inUseLay.
      // With both tlSite and tlUser absent, the tlSite check breaks first, so the message names
      // tlSite.
      id = R.id.bulkModifyStateUpdateButton;
      MaterialButton bulkModifyStateUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (bulkModifyStateUpdateButton == null) {
        break missingId;
      }

      id = R.id.checkBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.tlDepartment;
      TextInputLayout tlDepartment = ViewBindings.findChildViewById(rootView, id);
      if (tlDepartment == null) {
        break missingId;
      }

      id = R.id.tlSite;
      TextInputLayout tlSite = ViewBindings.findChildViewById(rootView, id);
      if (tlSite == null) {
        break missingId;
      }

      id = R.id.tlState;
      TextInputLayout tlState = ViewBindings.findChildViewById(rootView, id);
      if (tlState == null) {
        break missingId;
      }

      id = R.id.tlUsedByAsset;
      TextInputLayout tlUsedByAsset = ViewBindings.findChildViewById(rootView, id);
      if (tlUsedByAsset == null) {
        break missingId;
      }

      id = R.id.tlUser;
      TextInputLayout tlUser = ViewBindings.findChildViewById(rootView, id);
      if (tlUser == null) {
        break missingId;
      }

      id = R.id.inUseLay;
      LinearLayout inUseLay = ViewBindings.findChildViewById(rootView, id);
      if (inUseLay == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root throws ClassCastException after all
      // eight lookups pass.
      return new LayoutAssetBulkModifyStateBinding((LinearLayout) rootView, bulkModifyStateUpdateButton, checkBox, tlDepartment, tlSite, tlState, tlUsedByAsset, tlUser, inUseLay);
    }
    // id still holds the lookup that failed, so its full resource name, in package:id/entry form,
    // becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
