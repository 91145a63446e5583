/*
 * Gives typed access to the views of the pending-audit asset card. inflate inflates the card
 * layout and calls bind. bind looks up twelve children by id in a fixed order, then passes them to
 * the private constructor. The first missing id stops the lookups and is reported in a
 * NullPointerException. Fields are final, so a binding keeps the views it was built with.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * A pending asset of an audit: name, product type, site, user, audit and asset state, the expand button and the more-info section (asset tag, barcode, serial, audit action).
 */
public final class ListItemAuditExtendedUiAssetBinding implements ViewBinding {
  /**
   * bind casts the incoming view to MaterialCardView, so any other root class throws
   * ClassCastException before the constructor runs.
   */
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Typed as ImageButton. Because findChildViewById is generic, a view under R.id.button of
   * another class fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final ImageButton button;

  /**
   * layAuditAdd and layMoreInfo are held as LinearLayout, the class bind requires for the views
   * found under their ids.
   */
  @NonNull
  public final LinearLayout layAuditAdd;

  @NonNull
  public final LinearLayout layMoreInfo;

  @NonNull
  public final TextView tvAssetId;

  @NonNull
  public final TextView tvAssetName;

  @NonNull
  public final TextView tvAssetStatus;

  @NonNull
  public final TextView tvAuditStatus;

  @NonNull
  public final TextView tvBarcode;

  @NonNull
  public final TextView tvProductType;

  @NonNull
  public final TextView tvSerial;

  @NonNull
  public final TextView tvSiteName;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so only bind creates instances, and only after every view has been found.
   */
  private ListItemAuditExtendedUiAssetBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton button, @NonNull LinearLayout layAuditAdd, @NonNull LinearLayout layMoreInfo, @NonNull TextView tvAssetId, @NonNull TextView tvAssetName, @NonNull TextView tvAssetStatus, @NonNull TextView tvAuditStatus, @NonNull TextView tvBarcode, @NonNull TextView tvProductType, @NonNull TextView tvSerial, @NonNull TextView tvSiteName, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.button = button;
    this.layAuditAdd = layAuditAdd;
    this.layMoreInfo = layMoreInfo;
    this.tvAssetId = tvAssetId;
    this.tvAssetName = tvAssetName;
    this.tvAssetStatus = tvAssetStatus;
    this.tvAuditStatus = tvAuditStatus;
    this.tvBarcode = tvBarcode;
    this.tvProductType = tvProductType;
    this.tvSerial = tvSerial;
    this.tvSiteName = tvSiteName;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root carries no layout parameters from a container.
   */
  @NonNull
  public static ListItemAuditExtendedUiAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and then adds the root itself when attachToParent is true. A
   * null parent in that case fails at addView.
   */
  @NonNull
  public static ListItemAuditExtendedUiAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_audit_extended_ui_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAuditExtendedUiAssetBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it identifies the child that was missing.
    int id;
    missingId: {
      // findChildViewById searches the root's children and their subtrees, not the root. A root
      // that is not a ViewGroup therefore fails at this first lookup.
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.layAuditAdd;
      LinearLayout layAuditAdd = ViewBindings.findChildViewById(rootView, id);
      if (layAuditAdd == null) {
        break missingId;
      }

      id = R.id.layMoreInfo;
      LinearLayout layMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (layMoreInfo == null) {
        break missingId;
      }

      id = R.id.tvAssetId;
      TextView tvAssetId = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetId == null) {
        break missingId;
      }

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

      id = R.id.tvAuditStatus;
      TextView tvAuditStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditStatus == null) {
        break missingId;
      }

      id = R.id.tvBarcode;
      TextView tvBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcode == null) {
        break missingId;
      }

      id = R.id.tvProductType;
      TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvProductType == null) {
        break missingId;
      }

      id = R.id.tvSerial;
      TextView tvSerial = ViewBindings.findChildViewById(rootView, id);
      if (tvSerial == null) {
        break missingId;
      }

      id = R.id.tvSiteName;
      TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteName == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when every one of the twelve lookups returned a view.
      return new ListItemAuditExtendedUiAssetBinding((MaterialCardView) rootView, button, layAuditAdd, layMoreInfo, tvAssetId, tvAssetName, tvAssetStatus, tvAuditStatus, tvBarcode, tvProductType, tvSerial, tvSiteName, tvUserName);
    }
    // Example: if every view up to tvBarcode is found but tvProductType is not, id equals
    // R.id.tvProductType. The message ends with its name in the package:id/tvProductType form, and
    // tvSerial, tvSiteName and tvUserName are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
