/*
 * Binds the change list screen: a back button, a ViewFlipper, a filter label, the app's search and
 * customer views, a swipe-refresh container with its list, and included empty and loading layouts.
 * inflate expands the layout and hands the root to bind. bind resolves the nine children in order,
 * wrapping the two includes in their own bindings. The binding is built only when all are present;
 * otherwise it throws naming the first absent id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * View binding of layout/fragment_change_list.xml: the views its screen reaches by id.
 */
public final class FragmentChangeListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final TextView tvFilter;

  /**
   * SDPSearchView and MspCustomerView are app classes. The lookup is typed to them, so the views
   * with these ids must be of those types.
   */
  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final MspCustomerView customerView;

  @NonNull
  public final SwipeRefreshLayout swlChangeList;

  @NonNull
  public final RecyclerView rvChangeList;

  /**
   * This field and includedLoadingView hold nested bindings of included layouts. Their own
   * children are reached through them.
   */
  @NonNull
  public final LayoutListEmptyViewBinding includedEmptyView;

  @NonNull
  public final LayoutListLoadingViewBinding includedLoadingView;

  /**
   * The public constructor accepts already-resolved views. bind is the path that checks each one
   * exists before calling it.
   */
  public FragmentChangeListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack,
      @NonNull ViewFlipper viewFlipper,
      @NonNull TextView tvFilter,
      @NonNull SDPSearchView searchView,
      @NonNull MspCustomerView customerView,
      @NonNull SwipeRefreshLayout swlChangeList,
      @NonNull RecyclerView rvChangeList,
      @NonNull LayoutListEmptyViewBinding includedEmptyView,
      @NonNull LayoutListLoadingViewBinding includedLoadingView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.viewFlipper = viewFlipper;
    this.tvFilter = tvFilter;
    this.searchView = searchView;
    this.customerView = customerView;
    this.swlChangeList = swlChangeList;
    this.rvChangeList = rvChangeList;
    this.includedEmptyView = includedEmptyView;
    this.includedLoadingView = includedLoadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent provides layout params while inflation does not attach. A true attachToParent then
   * calls addView and so requires a non-null parent.
   */
  @NonNull
  public static FragmentChangeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_change_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run top to bottom through nine ids. The first null ends the chain, so the exception
   * reports only that one id even when others are also missing.
   */
  @NonNull
  public static FragmentChangeListBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // btnBack is searched first, so it is the id reported when the layout lacks it along with
      // anything else.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      id = R.id.tvFilter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.customerView;
      MspCustomerView customerView = ViewBindings.findChildViewById(rootView, id);
      if (customerView == null) {
        break missingId;
      }

      id = R.id.swlChangeList;
      SwipeRefreshLayout swlChangeList = ViewBindings.findChildViewById(rootView, id);
      if (swlChangeList == null) {
        break missingId;
      }

      id = R.id.rvChangeList;
      RecyclerView rvChangeList = ViewBindings.findChildViewById(rootView, id);
      if (rvChangeList == null) {
        break missingId;
      }

      // The include is found as a plain View and wrapped below with
      // LayoutListEmptyViewBinding.bind. The loading include follows the same pattern.
      id = R.id.includedEmptyView;
      View includedEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (includedEmptyView == null) {
        break missingId;
      }
      LayoutListEmptyViewBinding binding_includedEmptyView = LayoutListEmptyViewBinding.bind(includedEmptyView);

      id = R.id.includedLoadingView;
      View includedLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (includedLoadingView == null) {
        break missingId;
      }
      LayoutListLoadingViewBinding binding_includedLoadingView = LayoutListLoadingViewBinding.bind(includedLoadingView);

      // The ConstraintLayout cast comes after every lookup, so a root of another type fails here,
      // not at the start.
      return new FragmentChangeListBinding((ConstraintLayout) rootView, btnBack, viewFlipper, tvFilter, searchView, customerView, swlChangeList, rvChangeList, binding_includedEmptyView, binding_includedLoadingView);
    }
    // The numeric id of the failing lookup becomes its resource name, such as one ending in
    // "id/rvChangeList", in the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
