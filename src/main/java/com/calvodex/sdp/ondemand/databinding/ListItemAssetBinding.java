package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of an asset card. The innerCard field refers to the same view as the root.
 */
public final class ListItemAssetBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView assetName;

  @NonNull
  public final AppCompatTextView assetType;

  @NonNull
  public final MaterialCardView innerCard;

  @NonNull
  public final AppCompatTextView assetStatus;

  @NonNull
  public final AppCompatTextView assetOwner;

  public ListItemAssetBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView assetName, @NonNull AppCompatTextView assetType,
      @NonNull MaterialCardView innerCard, @NonNull AppCompatTextView assetStatus,
      @NonNull AppCompatTextView assetOwner) {
    this.rootView = rootView;
    this.assetName = assetName;
    this.assetType = assetType;
    this.innerCard = innerCard;
    this.assetStatus = assetStatus;
    this.assetOwner = assetOwner;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching to the parent and checks five children in order. A LinearLayout
   * among them must be present even though the binding does not keep it.
   */
  @NonNull
  public static ListItemAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View rootView = inflater.inflate(2131558723, parent, false);
    int id;
    // A failed lookup breaks out with id still set to that view, so the exception after this block
    // can name it.
    missingId: {
      id = 2131361964;
      AppCompatTextView assetName = ViewBindings.findChildViewById(rootView, id);
      if (assetName == null) {
        break missingId;
      }

      id = 2131361970;
      AppCompatTextView assetType = ViewBindings.findChildViewById(rootView, id);
      if (assetType == null) {
        break missingId;
      }

      // The container must be present but is not kept in the binding.
      id = 2131362831;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131363300;
      AppCompatTextView assetStatus = ViewBindings.findChildViewById(rootView, id);
      if (assetStatus == null) {
        break missingId;
      }

      id = 2131363552;
      AppCompatTextView assetOwner = ViewBindings.findChildViewById(rootView, id);
      if (assetOwner == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as innerCard, so both fields point to
      // one card.
      return new ListItemAssetBinding((MaterialCardView) rootView, assetName, assetType,
          (MaterialCardView) rootView, assetStatus, assetOwner);
    }
    // Resolves the missing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
