/*
 * Holds typed references to the asset search screen, rooted at a CoordinatorLayout. inflate
 * creates the tree from R.layout.layout_search_assets, and bind resolves nine child IDs in order.
 * Along the way it wraps the emptyInclude include in a LayoutSearchAssetsEmptyBinding and takes
 * parentLay straight from the root without a lookup. The result is a holder with final fields, or
 * bind throws naming the first ID it could not find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Asset search: search view with filter, sort and more, customer, selection count, results list, empty panel and action FAB.
 */
public final class LayoutSearchAssetsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView allAssetsRecyclerView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final MspCustomerView customerView;

  /**
   * Nested binding whose image, title and description are found by
   * LayoutSearchAssetsEmptyBinding.bind while this class binds.
   */
  @NonNull
  public final LayoutSearchAssetsEmptyBinding emptyInclude;

  @NonNull
  public final FloatingActionButton fabAction;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final ImageButton moreButton;

  /**
   * Same object as rootView: bind assigns the root cast to CoordinatorLayout here too, so both
   * names reach one view.
   */
  @NonNull
  public final CoordinatorLayout parentLay;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final ImageButton sortButton;

  /**
   * Argument order matters. filterButton, moreButton and sortButton are all ImageButtons, and
   * parentLay shares rootView's type, so a swapped pair would compile and bind the wrong views.
   */
  private LayoutSearchAssetsBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView allAssetsRecyclerView, @NonNull TextView countText, @NonNull MspCustomerView customerView, @NonNull LayoutSearchAssetsEmptyBinding emptyInclude, @NonNull FloatingActionButton fabAction, @NonNull ImageButton filterButton, @NonNull ImageButton moreButton, @NonNull CoordinatorLayout parentLay, @NonNull SDPSearchView searchView, @NonNull ImageButton sortButton) {
    this.rootView = rootView;
    this.allAssetsRecyclerView = allAssetsRecyclerView;
    this.countText = countText;
    this.customerView = customerView;
    this.emptyInclude = emptyInclude;
    this.fabAction = fabAction;
    this.filterButton = filterButton;
    this.moreButton = moreButton;
    this.parentLay = parentLay;
    this.searchView = searchView;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes inflate return the CoordinatorLayout root itself, which bind
    // casts twice. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_search_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchAssetsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.allAssetsRecyclerView;
      // Lookups search among rootView's descendants. A child of a different class under the ID
      // fails at this assignment with ClassCastException.
      RecyclerView allAssetsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (allAssetsRecyclerView == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.customerView;
      MspCustomerView customerView = ViewBindings.findChildViewById(rootView, id);
      if (customerView == null) {
        break missingId;
      }

      id = R.id.emptyInclude;
      View emptyInclude = ViewBindings.findChildViewById(rootView, id);
      if (emptyInclude == null) {
        break missingId;
      }
      // Presence of the include is checked first, so a missing include reports emptyInclude. A
      // missing child inside it makes the nested bind throw with that child's name.
      LayoutSearchAssetsEmptyBinding binding_emptyInclude = LayoutSearchAssetsEmptyBinding.bind(emptyInclude);

      id = R.id.fabAction;
      FloatingActionButton fabAction = ViewBindings.findChildViewById(rootView, id);
      if (fabAction == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // There is no lookup here, so id keeps R.id.moreButton until the next assignment. The cast
      // throws ClassCastException if the root is not a CoordinatorLayout, before searchView is
      // checked.
      CoordinatorLayout parentLay = (CoordinatorLayout) rootView;

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.sortButton;
      ImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      return new LayoutSearchAssetsBinding((CoordinatorLayout) rootView, allAssetsRecyclerView, countText, customerView, binding_emptyInclude, fabAction, filterButton, moreButton, parentLay, searchView, sortButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
