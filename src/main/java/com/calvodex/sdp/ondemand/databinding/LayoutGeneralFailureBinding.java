/*
 * Wraps an inflated failure layout whose FrameLayout root holds a LinearLayout with an image and a
 * message. The inflate overloads inflate detached, optionally attach, and call bind. bind resolves
 * the inner LinearLayout first, then the image and the text, and throws naming the first id not
 * found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Failure panel of the scan results: an image and the failure message.
 */
public final class LayoutGeneralFailureBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * layoutGeneralFailure is a descendant found by id, distinct from the FrameLayout returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout layoutGeneralFailure;

  @NonNull
  public final ImageView ivEsmFailure;

  @NonNull
  public final TextView tvEsmFailureMsg;

  private LayoutGeneralFailureBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutGeneralFailure, @NonNull ImageView ivEsmFailure, @NonNull TextView tvEsmFailureMsg) {
    this.rootView = rootView;
    this.layoutGeneralFailure = layoutGeneralFailure;
    this.ivEsmFailure = ivEsmFailure;
    this.tvEsmFailureMsg = tvEsmFailureMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGeneralFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGeneralFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent must be non-null when attachToParent is true, because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.layout_general_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGeneralFailureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutGeneralFailure;
      LinearLayout layoutGeneralFailure = ViewBindings.findChildViewById(rootView, id);
      if (layoutGeneralFailure == null) {
        break missingId;
      }

      // The image and text are searched from the root, not from layoutGeneralFailure, so they are
      // found wherever they sit under the root.
      id = R.id.ivEsmFailure;
      ImageView ivEsmFailure = ViewBindings.findChildViewById(rootView, id);
      if (ivEsmFailure == null) {
        break missingId;
      }

      id = R.id.tvEsmFailureMsg;
      TextView tvEsmFailureMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEsmFailureMsg == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of another type throws ClassCastException after
      // all three children were found.
      return new LayoutGeneralFailureBinding((FrameLayout) rootView, layoutGeneralFailure, ivEsmFailure, tvEsmFailureMsg);
    }
    // Reached only through a break; with several children absent, the first in lookup order is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
