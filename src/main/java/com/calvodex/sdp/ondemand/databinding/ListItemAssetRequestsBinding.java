/*
 * Inflates or binds a MaterialCardView row with three AppCompatTextView children and holds them in
 * final fields. inflate inflates without attaching, adds the card to parent when asked, then calls
 * bind. bind checks requestCount, requestStatus and requestTitle in that order and throws
 * NullPointerException naming the first one absent; only a fully populated binding reaches the
 * private constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;

public final class ListItemAssetRequestsBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView requestCount;

  @NonNull
  public final AppCompatTextView requestStatus;

  @NonNull
  public final AppCompatTextView requestTitle;

  private ListItemAssetRequestsBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView requestCount, @NonNull AppCompatTextView requestStatus, @NonNull AppCompatTextView requestTitle) {
    this.rootView = rootView;
    this.requestCount = requestCount;
    this.requestStatus = requestStatus;
    this.requestTitle = requestTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_asset_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetRequestsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; for instance, if requestCount and requestStatus are found but
    // requestTitle is not, id is R.id.requestTitle when the block is left.
    int id;
    missingId: {
      id = R.id.requestCount;
      AppCompatTextView requestCount = ViewBindings.findChildViewById(rootView, id);
      if (requestCount == null) {
        break missingId;
      }

      id = R.id.requestStatus;
      AppCompatTextView requestStatus = ViewBindings.findChildViewById(rootView, id);
      if (requestStatus == null) {
        break missingId;
      }

      id = R.id.requestTitle;
      AppCompatTextView requestTitle = ViewBindings.findChildViewById(rootView, id);
      if (requestTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView; that check comes only
      // after all three children are found.
      return new ListItemAssetRequestsBinding((MaterialCardView) rootView, requestCount, requestStatus, requestTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
