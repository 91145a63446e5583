/*
 * Inflates or binds a MaterialCardView row holding three AppCompatTextView children, kept in final
 * fields. inflate creates the view detached, optionally adds it to parent, and defers to bind,
 * which can also wrap a view inflated elsewhere. Any missing child ends bind with a
 * NullPointerException naming it, so no partial binding is built.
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

public final class ListItemAssetSoftwareBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView softwareName;

  @NonNull
  public final AppCompatTextView softwareStatus;

  @NonNull
  public final AppCompatTextView softwareVersion;

  /**
   * Private, so bind is the only caller and every view passed in has already been null-checked.
   */
  private ListItemAssetSoftwareBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatTextView softwareName, @NonNull AppCompatTextView softwareStatus, @NonNull AppCompatTextView softwareVersion) {
    this.rootView = rootView;
    this.softwareName = softwareName;
    this.softwareStatus = softwareStatus;
    this.softwareVersion = softwareVersion;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetSoftwareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetSoftwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here so that attaching stays under attachToParent below; parent still sets the
    // layout params.
    View root = inflater.inflate(R.layout.list_item_asset_software, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetSoftwareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first null: if softwareName is absent, softwareStatus and
      // softwareVersion are never searched and the message names softwareName.
      id = R.id.softwareName;
      AppCompatTextView softwareName = ViewBindings.findChildViewById(rootView, id);
      if (softwareName == null) {
        break missingId;
      }

      id = R.id.softwareStatus;
      AppCompatTextView softwareStatus = ViewBindings.findChildViewById(rootView, id);
      if (softwareStatus == null) {
        break missingId;
      }

      id = R.id.softwareVersion;
      AppCompatTextView softwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (softwareVersion == null) {
        break missingId;
      }

      return new ListItemAssetSoftwareBinding((MaterialCardView) rootView, softwareName, softwareStatus, softwareVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
