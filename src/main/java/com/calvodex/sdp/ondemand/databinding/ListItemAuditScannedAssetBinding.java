/*
 * Gives typed access to the views of the scanned-asset card. inflate inflates the card layout and
 * passes it to bind. bind looks up seven text views by id in a fixed order and builds the binding
 * through the private constructor. If a view is missing, bind throws an exception that names the
 * first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * An audited (scanned) asset: name, product type, site, user, asset state, audit time and audit state.
 */
public final class ListItemAuditScannedAssetBinding implements ViewBinding {
  /**
   * bind casts the root to MaterialCardView, so any other root class throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView tvAssetName;

  @NonNull
  public final TextView tvAssetStatus;

  @NonNull
  public final TextView tvAuditTime;

  @NonNull
  public final TextView tvSiteName;

  @NonNull
  public final TextView tvStatusName;

  @NonNull
  public final TextView tvUserName;

  /**
   * bind reads this view from R.id.tvproductType, and the field and the id share this exact
   * spelling.
   */
  @NonNull
  public final TextView tvproductType;

  /**
   * Private, so instances exist only through bind, after all seven views were found.
   */
  private ListItemAuditScannedAssetBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvAssetName, @NonNull TextView tvAssetStatus, @NonNull TextView tvAuditTime, @NonNull TextView tvSiteName, @NonNull TextView tvStatusName, @NonNull TextView tvUserName, @NonNull TextView tvproductType) {
    this.rootView = rootView;
    this.tvAssetName = tvAssetName;
    this.tvAssetStatus = tvAssetStatus;
    this.tvAuditTime = tvAuditTime;
    this.tvSiteName = tvSiteName;
    this.tvStatusName = tvStatusName;
    this.tvUserName = tvUserName;
    this.tvproductType = tvproductType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root is created without layout parameters from a container.
   */
  @NonNull
  public static ListItemAuditScannedAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach. The root is added to parent by hand when attachToParent is
   * true, so parent must then be non-null.
   */
  @NonNull
  public static ListItemAuditScannedAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_audit_scanned_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAuditScannedAssetBinding bind(@NonNull View rootView) {
    // After a break this still holds the id of the child that was not found.
    int id;
    missingId: {
      id = R.id.tvAssetName;
      TextView tvAssetName = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetName == null) {
        break missingId;
      }

      id = R.id.tvAssetStatus;
      TextView tvAssetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetStatus == null) {
        break missingId;
      }

      id = R.id.tvAuditTime;
      TextView tvAuditTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditTime == null) {
        break missingId;
      }

      id = R.id.tvSiteName;
      TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteName == null) {
        break missingId;
      }

      id = R.id.tvStatusName;
      TextView tvStatusName = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusName == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvproductType;
      TextView tvproductType = ViewBindings.findChildViewById(rootView, id);
      if (tvproductType == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded.
      return new ListItemAuditScannedAssetBinding((MaterialCardView) rootView, tvAssetName, tvAssetStatus, tvAuditTime, tvSiteName, tvStatusName, tvUserName, tvproductType);
    }
    // Example: if only tvproductType, the last lookup, is missing, id equals R.id.tvproductType.
    // The message ends with its name in the package:id/tvproductType form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
