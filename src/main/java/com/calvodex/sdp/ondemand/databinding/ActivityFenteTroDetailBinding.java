/*
 * Inflates the activity_fente_tro_detail layout and exposes as final fields its root, title bar
 * views, content area, fragment container, tabs, pager and two included state layouts. bind
 * resolves eight ids in order, turning the loading and emptyMessage includes into nested bindings,
 * then casts the root to LinearLayout and calls the constructor. The first id whose lookup returns
 * null stops the sequence, and its resource name goes into the exception message. rootView is the
 * view handed to bind, while contentLayout is a separate LinearLayout found by id among its
 * descendants.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calvodex.sdp.ondemand.R;

/**
 * The audit detail screen: a title bar with back button, the audit's details above its tabs and
 * pager, and the loading and empty states.
 */
public final class ActivityFenteTroDetailBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both give the same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FragmentContainerView detailsContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Public: accepts views without checking them, whereas bind passes only views it has found.
   */
  public ActivityFenteTroDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout, @NonNull FragmentContainerView detailsContainer,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager,
      @NonNull LayoutLoadingBinding loading, @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.detailsContainer = detailsContainer;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFenteTroDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFenteTroDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind receives its root; when attachToParent is true,
    // the view is added to a parent that must be non-null.
    View root = inflater.inflate(R.layout.activity_fente_tro_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFenteTroDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.detailsContainer;
      // Only located here; nothing in this class places a fragment in the container.
      FragmentContainerView detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // TabLayout and ViewPager2 are bound as separate fields; nothing here links the tabs to the
      // pager.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The include's root becomes a nested binding at once, so a failure inside the loading
      // layout is raised before emptyMessage is looked up.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      // The root cast runs only after all eight lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new ActivityFenteTroDetailBinding((LinearLayout) rootView, backButton, titleText,
          contentLayout, detailsContainer, tabLayout, viewPager, binding_loading,
          binding_emptyMessage);
    }
    // Example: if tabLayout is missing, viewPager, loading and emptyMessage are never looked up
    // and the message names tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
