/*
 * Gives typed access to the views of the asset acknowledgement row layout. Both inflate overloads
 * inflate the layout and hand the result to bind. bind finds each required child by id in a fixed
 * order, then passes the found views to the private constructor. If any child is missing, bind
 * stops at that child and throws an exception naming its id. All fields are final and set once, so
 * a binding never changes after bind returns it.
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
 * One asset acknowledgement: asset, product type, site, user, status, the requested/responded date, the action and the view-details link.
 */
public final class ListItemAssetAcknowledgmentBinding implements ViewBinding {
  /**
   * bind casts the view it is given to MaterialCardView, so a root of another class fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView assetName;

  @NonNull
  public final TextView dateText;

  /**
   * findChildViewById is generic, so the cast to ImageButton happens when its result is assigned
   * in bind. A view with this id but another class throws ClassCastException there.
   */
  @NonNull
  public final ImageButton ivStatusAction;

  @NonNull
  public final LinearLayout layFieldViewDetails;

  @NonNull
  public final TextView productType;

  @NonNull
  public final TextView respondedOnLabel;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances come only from bind, which has already rejected a null for every
   * argument.
   */
  private ListItemAssetAcknowledgmentBinding(@NonNull MaterialCardView rootView, @NonNull TextView actionText, @NonNull TextView assetName, @NonNull TextView dateText, @NonNull ImageButton ivStatusAction, @NonNull LinearLayout layFieldViewDetails, @NonNull TextView productType, @NonNull TextView respondedOnLabel, @NonNull TextView siteName, @NonNull TextView statusText, @NonNull TextView userName) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.assetName = assetName;
    this.dateText = dateText;
    this.ivStatusAction = ivStatusAction;
    this.layFieldViewDetails = layFieldViewDetails;
    this.productType = productType;
    this.respondedOnLabel = respondedOnLabel;
    this.siteName = siteName;
    this.statusText = statusText;
    this.userName = userName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container until some container
   * adds it.
   */
  @NonNull
  public static ListItemAssetAcknowledgmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates without attaching, so a given parent only supplies layout parameters. When
   * attachToParent is true the method adds the root itself, so parent must then be non-null
   * because addView is called on it.
   */
  @NonNull
  public static ListItemAssetAcknowledgmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_asset_acknowledgment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetAcknowledgmentBinding bind(@NonNull View rootView) {
    // On a break, id still holds the id being looked up, so it names the first child that was not
    // found.
    int id;
    // findChildViewById searches only the root's children and their subtrees, never the root
    // itself. If the root is not a ViewGroup, the first lookup already returns null.
    missingId: {
      id = R.id.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.assetName;
      TextView assetName = ViewBindings.findChildViewById(rootView, id);
      if (assetName == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.ivStatusAction;
      ImageButton ivStatusAction = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusAction == null) {
        break missingId;
      }

      id = R.id.layFieldViewDetails;
      LinearLayout layFieldViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (layFieldViewDetails == null) {
        break missingId;
      }

      id = R.id.productType;
      TextView productType = ViewBindings.findChildViewById(rootView, id);
      if (productType == null) {
        break missingId;
      }

      id = R.id.respondedOnLabel;
      TextView respondedOnLabel = ViewBindings.findChildViewById(rootView, id);
      if (respondedOnLabel == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ListItemAssetAcknowledgmentBinding((MaterialCardView) rootView, actionText, assetName, dateText, ivStatusAction, layFieldViewDetails, productType, respondedOnLabel, siteName, statusText, userName);
    }
    // Example: if actionText and assetName are found but dateText is not, id equals R.id.dateText.
    // The message then ends with its package-qualified name in the package:id/dateText form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
