/*
 * Binds the asset form's empty-message layout to a LinearLayout root holding an ImageView and a
 * TextView. The inflate overloads inflate the layout and call bind, which finds ivEmptyImage and
 * then tvEmptyMessage and throws on the first one missing, so a returned binding always has both
 * views.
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
 * Empty or error panel of the asset forms: an image and a message.
 */
public final class LayoutAssetFormEmptyMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivEmptyImage;

  @NonNull
  public final TextView tvEmptyMessage;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private LayoutAssetFormEmptyMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmptyImage, @NonNull TextView tvEmptyMessage) {
    this.rootView = rootView;
    this.ivEmptyImage = ivEmptyImage;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssetFormEmptyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssetFormEmptyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes inflate return the inflated root; a true attachToParent then adds it by
    // hand and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_asset_form_empty_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssetFormEmptyMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code with id naming that
    // view.
    missingId: {
      id = R.id.ivEmptyImage;
      ImageView ivEmptyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImage == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      // The root cast happens last, after both children were found.
      return new LayoutAssetFormEmptyMessageBinding((LinearLayout) rootView, ivEmptyImage, tvEmptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
