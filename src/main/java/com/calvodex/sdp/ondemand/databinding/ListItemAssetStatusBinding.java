/*
 * Inflates or binds a MaterialCardView row with a label as AppCompatTextView and a value as
 * MaterialTextView. inflate inflates detached, attaches to parent on request and calls bind, which
 * returns a binding only when both children are found. The public constructor also lets callers
 * build one from views they already hold.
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
import com.google.android.material.textview.MaterialTextView;

public final class ListItemAssetStatusBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView statusLabel;

  @NonNull
  public final MaterialTextView statusValue;

  public ListItemAssetStatusBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView statusLabel, @NonNull MaterialTextView statusValue) {
    this.rootView = rootView;
    this.statusLabel = statusLabel;
    this.statusValue = statusValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.list_item_asset_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetStatusBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.statusLabel;
      AppCompatTextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      // Checked only after statusLabel is found; if this lookup alone fails, the exception names
      // statusValue.
      id = R.id.statusValue;
      MaterialTextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      // The cast is the last check: a root that is not a MaterialCardView throws
      // ClassCastException even when both children exist.
      return new ListItemAssetStatusBinding((MaterialCardView) rootView, statusLabel, statusValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
