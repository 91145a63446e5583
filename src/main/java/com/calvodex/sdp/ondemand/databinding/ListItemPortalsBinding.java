/*
 * Wraps one portal-list card and exposes its icon, its default-mark image and three text views as
 * public final fields. bind casts the given root to MaterialCardView first, then looks up the five
 * children by id in a fixed order, throwing on the first one it cannot find. The same card object
 * fills both the private rootView, which getRoot returns, and the public cardView, so either
 * reference reaches the root.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for one row of the portal list: a card with the portal's logo, name, description, MSP
 * tag and default-portal mark. The card is the root.
 */
public final class ListItemPortalsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatImageView ivPortalIcon;

  @NonNull
  public final MaterialTextView tvPortalUserCount;

  @NonNull
  public final MaterialTextView tvPortalDesc;

  @NonNull
  public final MaterialTextView tvIsMsp;

  @NonNull
  public final AppCompatImageView ivPortalDefault;

  /**
   * Private, so instances come only from bind, which always passes the same card as rootView and
   * cardView.
   */
  private ListItemPortalsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull AppCompatImageView ivPortalIcon,
      @NonNull MaterialTextView tvPortalUserCount, @NonNull MaterialTextView tvPortalDesc,
      @NonNull MaterialTextView tvIsMsp, @NonNull AppCompatImageView ivPortalDefault) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivPortalIcon = ivPortalIcon;
    this.tvPortalUserCount = tvPortalUserCount;
    this.tvPortalDesc = tvPortalDesc;
    this.tvIsMsp = tvIsMsp;
    this.ivPortalDefault = ivPortalDefault;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPortalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPortalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; attaching is left to addView so that the
    // inflated card itself reaches bind.
    View root = inflater.inflate(R.layout.list_item_portals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPortalsBinding bind(@NonNull View rootView) {
    // The cast comes before any child lookup, so a root of another type throws ClassCastException
    // before any missing child is reported.
    MaterialCardView cardView = (MaterialCardView) rootView;
    int id;
    // A lookup that returns null leaves its id in id and breaks to the throw below; finding all
    // five returns from inside the block.
    missingId: {
      id = R.id.iv_portal_icon;
      AppCompatImageView ivPortalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPortalIcon == null) {
        break missingId;
      }

      id = R.id.tv_portal_user_count;
      MaterialTextView tvPortalUserCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPortalUserCount == null) {
        break missingId;
      }

      id = R.id.tv_portal_desc;
      MaterialTextView tvPortalDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPortalDesc == null) {
        break missingId;
      }

      id = R.id.tv_is_msp;
      MaterialTextView tvIsMsp = ViewBindings.findChildViewById(rootView, id);
      if (tvIsMsp == null) {
        break missingId;
      }

      id = R.id.iv_portal_default;
      AppCompatImageView ivPortalDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivPortalDefault == null) {
        break missingId;
      }

      // cardView is passed twice, once as the root and once as the public card field.
      return new ListItemPortalsBinding(cardView, cardView, ivPortalIcon, tvPortalUserCount,
          tvPortalDesc, tvIsMsp, ivPortalDefault);
    }
    // Names the first missing id in lookup order; for example, a missing iv_portal_icon gives a
    // message ending in id/iv_portal_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
