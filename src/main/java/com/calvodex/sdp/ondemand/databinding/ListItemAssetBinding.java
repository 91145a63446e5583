/*
 * Inflates or binds a MaterialCardView row and collects ten views into final fields: four
 * AppCompatTextView, two MaterialCardView and four plain TextView. The constructor is private, so
 * inflate and bind are the only ways to obtain an instance. inflate creates the view detached,
 * optionally adds it to parent, then calls bind, which walks the ids in field order and throws
 * NullPointerException on the first lookup that returns null.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

public final class ListItemAssetBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView assetName;

  @NonNull
  public final AppCompatTextView assetOwner;

  @NonNull
  public final AppCompatTextView assetStatus;

  @NonNull
  public final AppCompatTextView assetType;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialCardView innerCard;

  @NonNull
  public final TextView locationView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView stateView;

  @NonNull
  public final TextView typeView;

  /**
   * Private, so every instance comes from bind and so has every field non-null.
   */
  private ListItemAssetBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView assetName, @NonNull AppCompatTextView assetOwner, @NonNull AppCompatTextView assetStatus, @NonNull AppCompatTextView assetType, @NonNull MaterialCardView cardView, @NonNull MaterialCardView innerCard, @NonNull TextView locationView, @NonNull TextView nameView, @NonNull TextView stateView, @NonNull TextView typeView) {
    this.rootView = rootView;
    this.assetName = assetName;
    this.assetOwner = assetOwner;
    this.assetStatus = assetStatus;
    this.assetType = assetType;
    this.cardView = cardView;
    this.innerCard = innerCard;
    this.locationView = locationView;
    this.nameView = nameView;
    this.stateView = stateView;
    this.typeView = typeView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so layout params still come from parent; when attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; if the jump out of missingId happens after, say, the
    // assetStatus lookup fails, id is R.id.assetStatus and that name goes into the exception.
    int id;
    missingId: {
      id = R.id.assetName;
      AppCompatTextView assetName = ViewBindings.findChildViewById(rootView, id);
      if (assetName == null) {
        break missingId;
      }

      id = R.id.assetOwner;
      AppCompatTextView assetOwner = ViewBindings.findChildViewById(rootView, id);
      if (assetOwner == null) {
        break missingId;
      }

      id = R.id.assetStatus;
      AppCompatTextView assetStatus = ViewBindings.findChildViewById(rootView, id);
      if (assetStatus == null) {
        break missingId;
      }

      id = R.id.assetType;
      AppCompatTextView assetType = ViewBindings.findChildViewById(rootView, id);
      if (assetType == null) {
        break missingId;
      }

      // Searched among the children of rootView, so cardView is a card inside the row, never the
      // root itself.
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.innerCard;
      MaterialCardView innerCard = (MaterialCardView) rootView;
      if (innerCard == null) {
        break missingId;
      }

      // The four plain TextView lookups follow the four AppCompatTextView ones; a missing one of
      // these is reported only if every earlier lookup succeeded.
      id = R.id.locationView;
      TextView locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.stateView;
      TextView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.typeView;
      TextView typeView = ViewBindings.findChildViewById(rootView, id);
      if (typeView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast throws ClassCastException if the root is
      // not a MaterialCardView.
      return new ListItemAssetBinding((MaterialCardView) rootView, assetName, assetOwner, assetStatus, assetType, cardView, innerCard, locationView, nameView, stateView, typeView);
    }
    // Resolves id to its full resource name, such as one ending in id/assetStatus, so the
    // exception says which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
