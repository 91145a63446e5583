/*
 * Turns the activity_my_asset layout into typed final fields, so screen code reaches its views
 * without doing its own lookups. A caller either calls inflate, which builds the tree and then
 * calls bind on the new root, or calls bind on a root it already has. bind finds each required
 * view by id in a fixed order and wraps the two included layouts in their own binding classes. The
 * first id with no view stops the whole bind with a NullPointerException that names it. Nothing
 * changes after construction, since every field is final.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * My assets and self audits screen: title bar with back and add, search, a flipper over the loading animation and the list, loading and empty panels.
 */
public final class ActivityMyAssetBinding implements ViewBinding {
  /**
   * The view that getRoot returns; bind casts the given root to LinearLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton addButton;

  /**
   * Holds the binding of the included empty-message layout, not the raw view, so its inner views
   * are reached through this object.
   */
  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final ImageButton ivSearch;

  /**
   * Binding of the included loading layout. It is separate from loadingView, which is an animation
   * view found under its own id.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvAssets;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so instances come only from bind, and only after every lookup there has returned a
   * view.
   */
  private ActivityMyAssetBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addButton, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull ImageButton ivBack, @NonNull ImageButton ivSearch, @NonNull LayoutLoadingBinding loading, @NonNull LottieAnimationView loadingView, @NonNull RecyclerView recyclerView, @NonNull RecyclerView rvAssets, @NonNull SDPSearchView searchView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView titleText, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.emptyMessage = emptyMessage;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.loading = loading;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.rvAssets = rvAssets;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back unattached and gets no layout params from a container;
    // the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent shape the root's layout params, while attaching is
    // left to the explicit addView below. attachToParent true therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_my_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the root already sits in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMyAssetBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so a break leaves the id of the absent view here for
    // the message below.
    int id;
    // Lookups run in field order, and a break skips the return and falls through to the throw.
    // Example: if ivBack and titleText are both absent, ivBack is reached first, so only it is
    // reported.
    missingId: {
      id = R.id.addButton;
      // findChildViewById searches the root's descendants, so an id set on the root itself would
      // not be found.
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // The view found under this id is handed whole to LayoutEmptyMessageBinding.bind, so its
      // children are not looked up here.
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.ivBack;
      ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageButton ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.loadingView;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // recyclerView and rvAssets are two distinct ids, and both must be present for bind to
      // succeed.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvAssets;
      RecyclerView rvAssets = ViewBindings.findChildViewById(rootView, id);
      if (rvAssets == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Reached only when all twelve lookups have succeeded; the root is cast here, after the
      // lookups, not before them.
      return new ActivityMyAssetBinding((LinearLayout) rootView, addButton, binding_emptyMessage, ivBack, ivSearch, binding_loading, loadingView, recyclerView, rvAssets, searchView, swipeRefresh, titleText, viewFlipper);
    }
    // getResourceName gives the name in package:id/name form, for example one ending in :id/ivBack
    // when the back button is missing. That name becomes the tail of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
