/*
 * Binds the views of the activity_add_newly_identified_asset layout, whose root is a FrameLayout,
 * to typed final fields. inflate builds the tree unattached and then passes the root to bind. bind
 * checks the five children in field order, wrapping the two included layouts in their own binding
 * classes. It returns a populated instance or throws on the first view it cannot find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Add a newly identified asset during an audit: close, save (mark audited), the asset form, loading and empty panels.
 */
public final class ActivityAddNewlyIdentifiedAssetBinding implements ViewBinding {
  /**
   * bind casts the root it receives to FrameLayout, unlike the other screens, whose roots are
   * LinearLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Uses LayoutEmptyMessageBinding, a different class from the LayoutEmptyMessageViewBinding used
   * by the acknowledgement list, so the two empty panels are separate included layouts.
   */
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMarkFenteTro;

  /**
   * A nested binding for the included loading layout, not a single view.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final RecyclerView rvAddNewAssetForm;

  /**
   * Reached only from bind, once every argument has been found.
   */
  private ActivityAddNewlyIdentifiedAssetBinding(@NonNull FrameLayout rootView, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull ImageView ivClose, @NonNull ImageView ivMarkFenteTro, @NonNull LayoutLoadingBinding loading, @NonNull RecyclerView rvAddNewAssetForm) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.ivClose = ivClose;
    this.ivMarkFenteTro = ivMarkFenteTro;
    this.loading = loading;
    this.rvAddNewAssetForm = rvAddNewAssetForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddNewlyIdentifiedAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNewlyIdentifiedAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root and bind receives the
    // right view. Any parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_add_newly_identified_asset, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNewlyIdentifiedAssetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it pointing at the missing view. Only the
      // first miss in this order is reported.
      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMarkFenteTro;
      ImageView ivMarkFenteTro = ViewBindings.findChildViewById(rootView, id);
      if (ivMarkFenteTro == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included loading root is handed to its own binding class, which resolves the views
      // inside it.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.rvAddNewAssetForm;
      RecyclerView rvAddNewAssetForm = ViewBindings.findChildViewById(rootView, id);
      if (rvAddNewAssetForm == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded. The cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ActivityAddNewlyIdentifiedAssetBinding((FrameLayout) rootView, binding_emptyMessage, ivClose, ivMarkFenteTro, binding_loading, rvAddNewAssetForm);
    }
    // Builds the message from the full resource name, for example
    // com.calvodex.sdp.ondemand:id/ivClose if the close image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
