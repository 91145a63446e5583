/*
 * Binds the scan result layout: a swipe-to-refresh container, the asset list, a floating action
 * button and a nested binding for the included empty panel. The inflate overloads inflate
 * fragment_scanned_result and hand the root to bind. bind resolves the four children in order and
 * throws, naming the first one absent. The root is public here, and getRoot also returns it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Scan results: refreshable list of the assets found, the empty panel and the more-options FAB.
 */
public final class FragmentScannedResultBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; it is the same view that bind cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Binding for the included empty panel, built from the view found under emptyLayout.
   */
  @NonNull
  public final LayoutScannedResultEmptyBinding emptyLayout;

  @NonNull
  public final FloatingActionButton moreOptionsFab;

  @NonNull
  public final RecyclerView rvAssets;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * Private, so instances come only through bind.
   */
  private FragmentScannedResultBinding(@NonNull FrameLayout rootView, @NonNull LayoutScannedResultEmptyBinding emptyLayout, @NonNull FloatingActionButton moreOptionsFab, @NonNull RecyclerView rvAssets, @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.moreOptionsFab = moreOptionsFab;
    this.rvAssets = rvAssets;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannedResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannedResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root matching layout params; with attachToParent true, a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.fragment_scanned_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannedResultBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the id that was not found; leaving
    // the labelled block by a break is the only way to reach the throw.
    int id;
    missingId: {
      id = R.id.emptyLayout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      // The raw view and its binding get distinct names because both are needed: the first for the
      // null check, the second for the constructor.
      LayoutScannedResultEmptyBinding binding_emptyLayout = LayoutScannedResultEmptyBinding.bind(emptyLayout);

      id = R.id.moreOptionsFab;
      FloatingActionButton moreOptionsFab = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsFab == null) {
        break missingId;
      }

      id = R.id.rvAssets;
      RecyclerView rvAssets = ViewBindings.findChildViewById(rootView, id);
      if (rvAssets == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new FragmentScannedResultBinding((FrameLayout) rootView, binding_emptyLayout, moreOptionsFab, rvAssets, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
