/*
 * Wraps the inflated list screen layout, exposing its header buttons, floating action button,
 * search and customer views, two flippers, swipe refresh, recycler and two included panels. The
 * inflate overloads inflate detached, optionally attach, then call bind. bind looks up twelve
 * required children in a fixed order and throws at the first one absent. The included panels
 * emptyLayout and loadingLayout are wrapped in their own bindings as soon as each is found.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Technician asset audits list: header buttons, add action, search, customer, flipper over loading and list, loading and empty panels.
 */
public final class LayoutFenteTroListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final MspCustomerView customerView;

  /**
   * emptyLayout and loadingLayout hold nested bindings of included layouts rather than raw views.
   */
  @NonNull
  public final LayoutEmptyMessageBinding emptyLayout;

  /**
   * flipper and viewFlipper come from two different ids, so they are two distinct ViewFlipper
   * objects; switching the displayed child of one does not change the other.
   */
  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  /**
   * loadingView is an animation view found directly under the root, separate from the
   * loadingLayout panel binding.
   */
  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ViewFlipper viewFlipper;

  private LayoutFenteTroListBinding(@NonNull LinearLayout rootView, @NonNull FloatingActionButton actionButton, @NonNull MspCustomerView customerView, @NonNull LayoutEmptyMessageBinding emptyLayout, @NonNull ViewFlipper flipper, @NonNull ImageButton leftButton, @NonNull LayoutLoadingBinding loadingLayout, @NonNull LottieAnimationView loadingView, @NonNull RecyclerView recyclerView, @NonNull ImageButton rightButton, @NonNull SDPSearchView searchView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.customerView = customerView;
    this.emptyLayout = emptyLayout;
    this.flipper = flipper;
    this.leftButton = leftButton;
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.rightButton = rightButton;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFenteTroListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFenteTroListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent must be non-null when attachToParent is true, because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.layout_fente_tro_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFenteTroListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionButton;
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.customerView;
      // The generic lookup casts to the variable's type, so a view of another class under this id
      // throws ClassCastException rather than breaking out.
      MspCustomerView customerView = ViewBindings.findChildViewById(rootView, id);
      if (customerView == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      // The container is found as a plain View and passed to LayoutEmptyMessageBinding.bind, a
      // different class from LayoutEmptyMessageViewBinding.
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_emptyLayout = LayoutEmptyMessageBinding.bind(emptyLayout);

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loadingLayout = LayoutLoadingBinding.bind(loadingLayout);

      id = R.id.loadingView;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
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

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; arguments must follow the constructor's order, and the
      // two ImageButton and two ViewFlipper arguments would compile if swapped.
      return new LayoutFenteTroListBinding((LinearLayout) rootView, actionButton, customerView, binding_emptyLayout, flipper, leftButton, binding_loadingLayout, loadingView, recyclerView, rightButton, searchView, swipeRefresh, viewFlipper);
    }
    // Reached only through a break, with id holding the first child in lookup order that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
