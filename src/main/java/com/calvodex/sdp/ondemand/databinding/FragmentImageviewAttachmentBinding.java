/*
 * Holds typed references to the attachment viewer's image and its close and share buttons, plus
 * nested bindings for its included loading and empty-message layouts. inflate creates the tree and
 * hands it to bind. bind finds each child by id in a fixed order and wraps the two included roots
 * in their own bindings. It then returns the finished binding or throws on the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Full-screen image of an attachment with its loading and error states, and the close and share buttons.
 */
public final class FragmentImageviewAttachmentBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both give the same FrameLayout that bind cast the root
   * to.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivAttachment;

  /**
   * Nested binding built by LayoutLoadingBinding.bind from the view found under loading_layout.
   */
  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyLayout;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnShare;

  public FragmentImageviewAttachmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAttachment, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LayoutEmptyMessageBinding emptyLayout, @NonNull ImageButton btnClose, @NonNull ImageButton btnShare) {
    this.rootView = rootView;
    this.ivAttachment = ivAttachment;
    this.loadingLayout = loadingLayout;
    this.emptyLayout = emptyLayout;
    this.btnClose = btnClose;
    this.btnShare = btnShare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageviewAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent-derived layout params; the caller adds the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageviewAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.fragment_imageview_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageviewAttachmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_attachment;
      ImageView ivAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      // The include is located by its own id first, so the nested bind below is never handed null.
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      id = R.id.empty_layout;
      View emptyLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutView == null) {
        break missingId;
      }
      // Same pattern for the empty-message include, found under empty_layout before btn_close is
      // looked up.
      LayoutEmptyMessageBinding emptyLayout = LayoutEmptyMessageBinding.bind(emptyLayoutView);

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // Reached only once all five children, including both included layouts, are found; a root
      // that is not a FrameLayout fails the cast here.
      return new FragmentImageviewAttachmentBinding((FrameLayout) rootView, ivAttachment, loadingLayout, emptyLayout, btnClose, btnShare);
    }
    // Resolves the last id assigned before the break, so the message names the first absent view
    // in lookup order, for example btn_share when everything before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
