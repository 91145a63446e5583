/*
 * Inflates activity_request_share and keeps a title TextView, a FrameLayout container, two
 * included layouts wrapped in their own bindings, and two FloatingActionButtons, along with the
 * CoordinatorLayout root. inflate passes the new tree to bind. bind looks up each id in order and
 * calls the private constructor only when all six are found. Otherwise it reports the first
 * missing id in a NullPointerException. Fields are final and set once.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Share screen: title bar, the fragment container, loading and empty-message overlays, and the two action buttons.
 */
public final class ActivityRequestShareBinding implements ViewBinding {
  /**
   * Private, reachable through getRoot, and cast to CoordinatorLayout in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * A plain FrameLayout. bind only finds it and places no fragment in it.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Binding for the included loading layout; bind builds it from the include's root view.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * leftButton and fab share the FloatingActionButton type and differ only by their ids,
   * left_button and fab.
   */
  @NonNull
  public final FloatingActionButton leftButton;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Private, so instances come only from bind. Because leftButton and fab share a type, swapping
   * them in the call would compile and bind the wrong buttons.
   */
  private ActivityRequestShareBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView title,
      @NonNull FrameLayout fragmentContainer,
      @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutEmptyMessageBinding emptyMessage,
      @NonNull FloatingActionButton leftButton,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.title = title;
    this.fragmentContainer = fragmentContainer;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
    this.leftButton = leftButton;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params without attaching. addView below
    // attaches instead and fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_request_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestShareBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      // The underscored local holds the raw include view so that the wrapping binding can take the
      // plain name.
      View loading_ = ViewBindings.findChildViewById(rootView, id);
      if (loading_ == null) {
        break missingId;
      }
      // Lookups inside the include are left to LayoutLoadingBinding.bind.
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loading_);

      id = R.id.empty_message;
      View emptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage_);

      id = R.id.left_button;
      FloatingActionButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Reached after all six lookups. The cast throws a ClassCastException if the layout root is
      // not a CoordinatorLayout.
      return new ActivityRequestShareBinding((CoordinatorLayout) rootView, title, fragmentContainer, loading, emptyMessage, leftButton, fab);
    }
    // For example, with title, fragmentContainer and loading present but empty_message absent, id
    // holds R.id.empty_message, and the message ends with that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
