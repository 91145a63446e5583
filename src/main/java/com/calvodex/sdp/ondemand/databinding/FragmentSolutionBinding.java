/*
 * Binds the solutions list screen: a header row with the customer view, filter text and two search
 * buttons, a search view, a view flipper, a swipe-to-refresh list, and nested bindings for the
 * included loading and empty-message layouts. The inflate overloads inflate fragment_solution and
 * end in bind. bind resolves the eleven children in field order and throws on the first missing
 * id. Two fields use project view classes, MspCustomerView and SDPSearchView, so the layout must
 * declare those exact types or subclasses of them under their ids.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.calvodex.sdp.ondemand.databinding.LayoutLoadingBinding;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Solutions list screen: header (customer, filter, search buttons) flipped with the search view, pull-to-refresh list, loading and empty views.
 */
public final class FragmentSolutionBinding implements ViewBinding {
  /**
   * Private root, set from bind's LinearLayout cast and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layHeader;

  /**
   * Declared as MspCustomerView, so the view under this id must be that class or a subclass.
   */
  @NonNull
  public final MspCustomerView mspCustomerView;

  @NonNull
  public final MaterialTextView tvSolutionFilter;

  @NonNull
  public final AppCompatImageButton ibSearch;

  @NonNull
  public final AppCompatImageButton ibSearchFilter;

  /**
   * Declared as SDPSearchView rather than a stock search view, so the layout must use that class
   * under the searchView id.
   */
  @NonNull
  public final SDPSearchView searchView;

  /**
   * Resolved by id like the header and search view, so code that switches between them goes
   * through this reference.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView rvSolutionsList;

  /**
   * Nested bindings for the included loading and empty layouts, each built from the root view
   * found under its id.
   */
  @NonNull
  public final LayoutLoadingBinding layLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layEmptyMessage;

  /**
   * Private, so bind, directly or through inflate, is the only way to obtain an instance.
   */
  private FragmentSolutionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layHeader, @NonNull MspCustomerView mspCustomerView, @NonNull MaterialTextView tvSolutionFilter, @NonNull AppCompatImageButton ibSearch, @NonNull AppCompatImageButton ibSearchFilter, @NonNull SDPSearchView searchView, @NonNull ViewFlipper viewFlipper, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView rvSolutionsList, @NonNull LayoutLoadingBinding layLoading, @NonNull LayoutEmptyMessageBinding layEmptyMessage) {
    this.rootView = rootView;
    this.layHeader = layHeader;
    this.mspCustomerView = mspCustomerView;
    this.tvSolutionFilter = tvSolutionFilter;
    this.ibSearch = ibSearch;
    this.ibSearchFilter = ibSearchFilter;
    this.searchView = searchView;
    this.viewFlipper = viewFlipper;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rvSolutionsList = rvSolutionsList;
    this.layLoading = layLoading;
    this.layEmptyMessage = layEmptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSolutionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation only; when attachToParent is true it must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_solution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSolutionBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Header views are resolved before the lists and included layouts, so a missing layHeader is
      // reported even if later children are also absent.
      id = R.id.layHeader;
      LinearLayout layHeader = ViewBindings.findChildViewById(rootView, id);
      if (layHeader == null) {
        break missingId;
      }

      id = R.id.mspCustomerView;
      // The generic lookup takes its type from the variable, so a view of another class under
      // mspCustomerView throws ClassCastException here instead of returning null.
      MspCustomerView mspCustomerView = ViewBindings.findChildViewById(rootView, id);
      if (mspCustomerView == null) {
        break missingId;
      }

      id = R.id.tvSolutionFilter;
      MaterialTextView tvSolutionFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvSolutionFilter == null) {
        break missingId;
      }

      id = R.id.ibSearch;
      AppCompatImageButton ibSearch = ViewBindings.findChildViewById(rootView, id);
      if (ibSearch == null) {
        break missingId;
      }

      id = R.id.ibSearchFilter;
      AppCompatImageButton ibSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (ibSearchFilter == null) {
        break missingId;
      }

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rvSolutionsList;
      RecyclerView rvSolutionsList = ViewBindings.findChildViewById(rootView, id);
      if (rvSolutionsList == null) {
        break missingId;
      }

      id = R.id.layLoading;
      // Takes a trailing underscore so the name layLoading can go to the binding built from it two
      // lines below.
      View layLoading_ = ViewBindings.findChildViewById(rootView, id);
      if (layLoading_ == null) {
        break missingId;
      }
      LayoutLoadingBinding layLoading = LayoutLoadingBinding.bind(layLoading_);

      id = R.id.layEmptyMessage;
      // Same pattern as layLoading_: the raw view is null-checked, then wrapped by
      // LayoutEmptyMessageBinding.bind.
      View layEmptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layEmptyMessage = LayoutEmptyMessageBinding.bind(layEmptyMessage_);

      // Built only after all eleven lookups pass; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new FragmentSolutionBinding((LinearLayout) rootView, layHeader, mspCustomerView, tvSolutionFilter, ibSearch, ibSearchFilter, searchView, viewFlipper, swipeRefreshLayout, rvSolutionsList, layLoading, layEmptyMessage);
    }
    // Turns the id of the failed lookup into its full package:id/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
