/*
 * Inflates or binds a MaterialCardView row with three MaterialTextView children held in final
 * fields. inflate creates the view without attaching, adds it to parent only when asked, and
 * passes it to bind. bind looks the children up in order and throws NullPointerException for the
 * first absent one, so only complete bindings reach the private constructor.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemAssetUpdateFailedBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView errorMessage;

  @NonNull
  public final MaterialTextView errorTitle;

  @NonNull
  public final MaterialTextView retryText;

  private ListItemAssetUpdateFailedBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView errorMessage, @NonNull MaterialTextView errorTitle, @NonNull MaterialTextView retryText) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.errorTitle = errorTitle;
    this.retryText = retryText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetUpdateFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetUpdateFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent provide layout params while attachment is decided by
    // attachToParent below.
    View root = inflater.inflate(R.layout.list_item_asset_update_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetUpdateFailedBinding bind(@NonNull View rootView) {
    // Records the id under test; with errorMessage present but errorTitle absent, id equals
    // R.id.errorTitle when the block is left and retryText is never searched.
    int id;
    missingId: {
      id = R.id.errorMessage;
      MaterialTextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      MaterialTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.retryText;
      MaterialTextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MaterialCardView.
      return new ListItemAssetUpdateFailedBinding((MaterialCardView) rootView, errorMessage, errorTitle, retryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
