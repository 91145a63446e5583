/*
 * Inflates or binds a RelativeLayout row with a label and a value AppCompatTextView, and exposes
 * the root twice, as rootView and rootLayout. inflate inflates detached, attaches on request, then
 * calls bind, which looks up the two text views and throws on the first missing one.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

public final class ListItemAssetDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * Private; bind passes the same RelativeLayout for rootView and rootLayout, so the two fields
   * always refer to one object.
   */
  private ListItemAssetDetailBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView labelText, @NonNull RelativeLayout rootLayout, @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.rootLayout = rootLayout;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params without adding the row; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_asset_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.labelText;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Cast rather than looked up, since the root is not among its own children for
      // findChildViewById; a root of any other type throws ClassCastException here, before
      // valueText is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.valueText;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ListItemAssetDetailBinding((RelativeLayout) rootView, labelText, rootLayout, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
