/*
 * Holds the views of one pending self-audit card as public final fields: the root card, an image
 * button and three text views. inflate builds the view tree and hands its root to bind. bind looks
 * up each child by id under that root in a fixed order and throws on the first one missing, so a
 * binding only exists with all four children present.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

/**
 * A card of the pending self audits list: asset name, product type, audit status and the open button.
 */
public final class ListItemPendingSelfAuditBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot, so both give the same card.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final TextView tvAssetName;

  @NonNull
  public final TextView tvAuditStatus;

  @NonNull
  public final TextView tvProductType;

  /**
   * Private: instances come only from bind, which has already checked every child.
   */
  private ListItemPendingSelfAuditBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton button, @NonNull TextView tvAssetName, @NonNull TextView tvAuditStatus, @NonNull TextView tvProductType) {
    this.rootView = rootView;
    this.button = button;
    this.tvAssetName = tvAssetName;
    this.tvAuditStatus = tvAuditStatus;
    this.tvProductType = tvProductType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPendingSelfAuditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPendingSelfAuditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the inflated card itself; the add below
    // does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_pending_self_audit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPendingSelfAuditBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child stores its id in id and breaks out of this labelled block to the throw; a
    // full match returns from inside it.
    missingId: {
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.tvAssetName;
      TextView tvAssetName = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetName == null) {
        break missingId;
      }

      id = R.id.tvAuditStatus;
      TextView tvAuditStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditStatus == null) {
        break missingId;
      }

      id = R.id.tvProductType;
      TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvProductType == null) {
        break missingId;
      }

      return new ListItemPendingSelfAuditBinding((MaterialCardView) rootView, button, tvAssetName, tvAuditStatus, tvProductType);
    }
    // If both tvAssetName and tvProductType are missing, only tvAssetName is named, because it is
    // looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
