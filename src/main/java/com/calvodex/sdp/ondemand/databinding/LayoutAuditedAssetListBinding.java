package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * Binds a list screen with a title bar, two search views, four image buttons, a view flipper and
 * pull-to-refresh.
 */
public final class LayoutAuditedAssetListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageButton primaryButton;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageButton secondaryButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton tertiaryButton;

  @NonNull
  public final ImageButton quaternaryButton;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final SDPSearchView secondarySearchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final ViewFlipper viewFlipper;

  public LayoutAuditedAssetListBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageButton primaryButton, @NonNull LayoutEmptyMessageBinding emptyMessage,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageButton secondaryButton, @NonNull RecyclerView recyclerView,
      @NonNull ImageButton tertiaryButton, @NonNull ImageButton quaternaryButton,
      @NonNull SDPSearchView searchView, @NonNull SDPSearchView secondarySearchView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialTextView titleText,
      @NonNull ViewFlipper viewFlipper) {
    this.rootLayout = rootLayout;
    this.primaryButton = primaryButton;
    this.emptyMessage = emptyMessage;
    this.loading = loading;
    this.contentLayout = contentLayout;
    this.secondaryButton = secondaryButton;
    this.recyclerView = recyclerView;
    this.tertiaryButton = tertiaryButton;
    this.quaternaryButton = quaternaryButton;
    this.searchView = searchView;
    this.secondarySearchView = secondarySearchView;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
    this.viewFlipper = viewFlipper;
  }

  @NonNull
  public static LayoutAuditedAssetListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every one of these views is required; the first absent one aborts the bind and is named in
      // the exception.
      id = 2131362560;
      ImageButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131362778;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = 2131362808;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // This container must exist for the bind to succeed but is not handed to the constructor.
      id = 2131362908;
      RelativeLayout rightButtons = ViewBindings.findChildViewById(rootView, id);
      if (rightButtons == null) {
        break missingId;
      }

      id = 2131362927;
      // Found here as searchLayout but stored in the contentLayout field, the fifth constructor
      // argument.
      ConstraintLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = 2131363246;
      ImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131363396;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363470;
      ImageButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = 2131363486;
      ImageButton quaternaryButton = ViewBindings.findChildViewById(rootView, id);
      if (quaternaryButton == null) {
        break missingId;
      }

      id = 2131363652;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = 2131363655;
      SDPSearchView secondarySearchView = ViewBindings.findChildViewById(rootView, id);
      if (secondarySearchView == null) {
        break missingId;
      }

      id = 2131363668;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Like the right-hand buttons, the title bar is checked for presence only and then dropped.
      id = 2131363821;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = 2131363916;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364395;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly; several arguments share a type, so a
      // swap would compile and bind the wrong view.
      return new LayoutAuditedAssetListBinding((ConstraintLayout) rootView, primaryButton,
          binding_emptyMessage, binding_loading, searchLayout, secondaryButton, recyclerView,
          tertiaryButton, quaternaryButton, searchView, secondarySearchView, swipeRefresh,
          titleText, viewFlipper);
    }
    // Reached only through a break, so id always holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
