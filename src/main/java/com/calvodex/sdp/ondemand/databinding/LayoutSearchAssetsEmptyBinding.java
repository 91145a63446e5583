/*
 * Wraps the asset search's empty-state panel. inflate creates it from
 * R.layout.layout_search_assets_empty, and bind finds three children under a LinearLayout root and
 * returns a holder with final fields. LayoutSearchAssetsBinding calls bind on its emptyInclude
 * view, so a missing child here surfaces while the parent screen binds.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Empty panel of the asset search: an image, a title and a description.
 */
public final class LayoutSearchAssetsEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView emptyDescription;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyTitle;

  /**
   * emptyDescription and emptyTitle are both TextViews, so their positions must match the field
   * assignments; a swap would still compile.
   */
  private LayoutSearchAssetsEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyDescription, @NonNull ImageView emptyImage, @NonNull TextView emptyTitle) {
    this.rootView = rootView;
    this.emptyDescription = emptyDescription;
    this.emptyImage = emptyImage;
    this.emptyTitle = emptyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchAssetsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchAssetsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns this layout's root for bind; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_search_assets_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchAssetsEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The checks run description, image, title. If both description and title are absent, id stays
    // at R.id.emptyDescription and only that name is reported.
    missingId: {
      id = R.id.emptyDescription;
      TextView emptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (emptyDescription == null) {
        break missingId;
      }

      id = R.id.emptyImage;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyTitle;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      // Cast to LinearLayout. LayoutSearchAssetsBinding passes its included view here, so that
      // include's root must be a LinearLayout.
      return new LayoutSearchAssetsEmptyBinding((LinearLayout) rootView, emptyDescription, emptyImage, emptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
