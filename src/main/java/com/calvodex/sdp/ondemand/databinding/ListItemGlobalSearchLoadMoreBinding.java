/*
 * Binds the global search load-more row: a ConstraintLayout root holding a Lottie loading
 * animation and a label. inflate builds the layout unattached, attaches it only when asked, and
 * passes the root to bind. bind casts the root, finds the animation and then the label, and throws
 * a NullPointerException naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemGlobalSearchLoadMoreBinding implements ViewBinding {
  /**
   * Read by getRoot; bind stores the same view as rootLayout, so both fields refer to one layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final MaterialTextView labelText;

  public ListItemGlobalSearchLoadMoreBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout, @NonNull LottieAnimationView loadingAnimation, @NonNull MaterialTextView labelText) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.loadingAnimation = loadingAnimation;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGlobalSearchLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGlobalSearchLoadMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_global_search_load_more, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGlobalSearchLoadMoreBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Casting first means a root of another type fails with ClassCastException before any child
      // is looked up.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // The animation is checked before the label, so if both are missing the message names the
      // animation's id.
      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.labelText;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root is passed twice, filling both the private rootView and the public rootLayout.
      return new ListItemGlobalSearchLoadMoreBinding((ConstraintLayout) rootView, rootLayout, loadingAnimation, labelText);
    }
    // getResourceName converts the id left by the failing lookup into the name shown in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
