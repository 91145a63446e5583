/*
 * Wraps the empty scan-result layout in a holder of typed view references. inflate creates the
 * tree from R.layout.layout_scanned_result_empty and passes its root to bind. bind looks up the
 * image and message children and stores them with the LinearLayout root in final fields, which
 * callers then read directly or through getRoot.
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
 * Empty panel of the scan results: an image and a message.
 */
public final class LayoutScannedResultEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  private LayoutScannedResultEmptyBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView message) {
    this.rootView = rootView;
    this.image = image;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScannedResultEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScannedResultEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so inflate returns this layout's own root rather than the parent,
    // which is what bind must cast. The parent still supplies layout params, and when
    // attachToParent is true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_scanned_result_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScannedResultEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding that ID, so the exception names the
    // first missing child. image is checked before message.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new LayoutScannedResultEmptyBinding((LinearLayout) rootView, image, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
