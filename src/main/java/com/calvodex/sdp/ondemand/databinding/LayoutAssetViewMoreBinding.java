/*
 * Gives typed access to a RelativeLayout holding a single "view more" MaterialButton. inflate
 * creates the tree and calls bind. bind exposes the root as both rootView and rootLayout and
 * requires the button to be present.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

public final class LayoutAssetViewMoreBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final MaterialButton viewMoreButton;

  private LayoutAssetViewMoreBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootLayout, @NonNull MaterialButton viewMoreButton) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.viewMoreButton = viewMoreButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetViewMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the layout root is returned, then adds it to parent only when
   * asked; parent must be non-null in that case.
   */
  @NonNull
  public static LayoutAssetViewMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_asset_view_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only one lookup can fail here, so the exception always names viewMoreButton, as
   * "<package>:id/viewMoreButton".
   */
  @NonNull
  public static LayoutAssetViewMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before the button lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even when the button exists.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.viewMoreButton;
      MaterialButton viewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreButton == null) {
        break missingId;
      }

      return new LayoutAssetViewMoreBinding((RelativeLayout) rootView, rootLayout, viewMoreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
