/*
 * Inflates or binds a MaterialCardView tile with a count text, an icon and a title text, and
 * exposes the card root under a second field name. inflate creates the view detached, adds it to
 * parent only on request, and hands it to bind, which throws if any looked-up child is absent. The
 * private constructor leaves bind as the only way to build one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

public final class ListItemAssetDashboardBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final MaterialCardView rootCard;

  @NonNull
  public final AppCompatTextView titleText;

  private ListItemAssetDashboardBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView countText, @NonNull AppCompatImageView iconImage, @NonNull MaterialCardView rootCard, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.countText = countText;
    this.iconImage = iconImage;
    this.rootCard = rootCard;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false; here it is only used to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.list_item_asset_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.countText;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root itself, cast rather than searched for, because findChildViewById only looks below
      // rootView; it needs no null check and never leads to the missing-view path.
      MaterialCardView rootCard = (MaterialCardView) rootView;

      // If titleText is missing, the exception names titleText; the rootCard step above leaves id
      // at the iconImage value until this assignment.
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ListItemAssetDashboardBinding((MaterialCardView) rootView, countText, iconImage, rootCard, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
