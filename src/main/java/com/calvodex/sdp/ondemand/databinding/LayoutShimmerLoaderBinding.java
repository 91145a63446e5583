/*
 * Wraps the loading placeholder layout. inflate creates it from R.layout.layout_shimmer_loader,
 * and bind checks its single layoutShimmer child before pairing it with the FrameLayout root in a
 * holder with final fields.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Loading placeholder shown while scan results are looked up.
 */
public final class LayoutShimmerLoaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Bound as its own field, distinct from the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final LinearLayout layoutShimmer;

  private LayoutShimmerLoaderBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutShimmer) {
    this.rootView = rootView;
    this.layoutShimmer = layoutShimmer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShimmerLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShimmerLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false yields the layout root for bind; with attachToParent true, a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.layout_shimmer_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShimmerLoaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutShimmer;
      LinearLayout layoutShimmer = ViewBindings.findChildViewById(rootView, id);
      if (layoutShimmer == null) {
        break missingId;
      }

      // rootView must be a FrameLayout; other root types fail this cast with ClassCastException.
      return new LayoutShimmerLoaderBinding((FrameLayout) rootView, layoutShimmer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With one lookup, any missing-view failure reports layoutShimmer's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
