/*
 * Binds the change downtime screen, whose SwipeRefreshLayout root holds two RecyclerViews, an
 * expandable LinearLayout and a MaterialButton. inflate expands the layout and calls bind. bind
 * uses the root itself as the swipe layout and finds the other four children by id, throwing for
 * the first one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/fragment_change_down_time.xml: the views its screen reaches by id.
 */
public final class FragmentChangeDownTimeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns both from the root view.
   */
  @NonNull
  public final SwipeRefreshLayout stringsSwipeLayout;

  @NonNull
  public final RecyclerView rvFieldList;

  @NonNull
  public final LinearLayout downtimeExpandableLayout;

  @NonNull
  public final MaterialButton btnDowntimeAction;

  @NonNull
  public final RecyclerView rvDownTimes;

  /**
   * Public constructor that does no checks of its own. All six arguments are expected to be
   * non-null, as the annotations state.
   */
  public FragmentChangeDownTimeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout stringsSwipeLayout,
      @NonNull RecyclerView rvFieldList,
      @NonNull LinearLayout downtimeExpandableLayout,
      @NonNull MaterialButton btnDowntimeAction,
      @NonNull RecyclerView rvDownTimes) {
    this.rootView = rootView;
    this.stringsSwipeLayout = stringsSwipeLayout;
    this.rvFieldList = rvFieldList;
    this.downtimeExpandableLayout = downtimeExpandableLayout;
    this.btnDowntimeAction = btnDowntimeAction;
    this.rvDownTimes = rvDownTimes;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeDownTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent gives layout params during inflation. The root is attached only by the explicit
   * addView, which needs a non-null parent.
   */
  @NonNull
  public static FragmentChangeDownTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_change_down_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If the root is not a SwipeRefreshLayout, the cast fails before any child is searched for.
   */
  @NonNull
  public static FragmentChangeDownTimeBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The root is taken by a cast rather than a lookup, because findChildViewById only searches
      // below the root.
      SwipeRefreshLayout stringsSwipeLayout = (SwipeRefreshLayout) rootView;

      id = R.id.rvFieldList;
      RecyclerView rvFieldList = ViewBindings.findChildViewById(rootView, id);
      if (rvFieldList == null) {
        break missingId;
      }

      id = R.id.downtimeExpandableLayout;
      LinearLayout downtimeExpandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (downtimeExpandableLayout == null) {
        break missingId;
      }

      id = R.id.btnDowntimeAction;
      MaterialButton btnDowntimeAction = ViewBindings.findChildViewById(rootView, id);
      if (btnDowntimeAction == null) {
        break missingId;
      }

      id = R.id.rvDownTimes;
      RecyclerView rvDownTimes = ViewBindings.findChildViewById(rootView, id);
      if (rvDownTimes == null) {
        break missingId;
      }

      // If bind reaches here, id last held R.id.rvDownTimes and is not used again.
      return new FragmentChangeDownTimeBinding((SwipeRefreshLayout) rootView, stringsSwipeLayout, rvFieldList, downtimeExpandableLayout, btnDowntimeAction, rvDownTimes);
    }
    // The message names the first missing child in lookup order: rvFieldList,
    // downtimeExpandableLayout, btnDowntimeAction, then rvDownTimes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
