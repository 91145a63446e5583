/*
 * Gives typed access to the request list screen: seventeen required views under a
 * CoordinatorLayout root, two of them wrapped as nested bindings. The inflate overloads build the
 * tree and pass its root to bind. bind finds each view by id in field order and turns two of the
 * found roots into LayoutLoadingBinding and LayoutEmptyMessageBinding. It returns the binding only
 * when every lookup succeeds; otherwise it throws naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.chip.Chip;

/**
 * View binding of layout/request_fragment.xml, the request list: the header flipper (0 filter row,
 * 1 search bar, 2 selection count), the customer and tag rows, the list with its loading and empty
 * states.
 */
public final class RequestFragmentBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, typed as CoordinatorLayout to match the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Switching the header between its children is left to callers; the binding only holds the
   * flipper.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final LinearLayout filters;

  @NonNull
  public final TextView filterMessage;

  @NonNull
  public final LinearLayout layRequestTrashFilterMessage;

  @NonNull
  public final ImageView requestTypeImage;

  @NonNull
  public final ImageView searchList;

  /**
   * bind only finds and casts these app view classes, so the views with these ids must be
   * SDPSearchView and MspCustomerView or their subclasses.
   */
  @NonNull
  public final SDPSearchView svRequest;

  @NonNull
  public final TextView selectedItemsCountTextView;

  @NonNull
  public final MspCustomerView customerLayout;

  @NonNull
  public final ImageView clearCustomer;

  @NonNull
  public final ImageView clearSearch;

  @NonNull
  public final LinearLayout layRequestTag;

  @NonNull
  public final Chip clearTag;

  /**
   * swipeRefresh and rvRequestList are separate fields, so the refresh state and the list contents
   * are reached through different references.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView rvRequestList;

  /**
   * These two fields are bindings, not views; each wraps a found view, and its root is reached
   * through that binding's own getRoot.
   */
  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Private, so every instance comes from bind with all eighteen arguments already found.
   */
  private RequestFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewFlipper viewFlipper,
      @NonNull LinearLayout filters,
      @NonNull TextView filterMessage,
      @NonNull LinearLayout layRequestTrashFilterMessage,
      @NonNull ImageView requestTypeImage,
      @NonNull ImageView searchList,
      @NonNull SDPSearchView svRequest,
      @NonNull TextView selectedItemsCountTextView,
      @NonNull MspCustomerView customerLayout,
      @NonNull ImageView clearCustomer,
      @NonNull ImageView clearSearch,
      @NonNull LinearLayout layRequestTag,
      @NonNull Chip clearTag,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView rvRequestList,
      @NonNull LayoutLoadingBinding loadingLayout,
      @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.viewFlipper = viewFlipper;
    this.filters = filters;
    this.filterMessage = filterMessage;
    this.layRequestTrashFilterMessage = layRequestTrashFilterMessage;
    this.requestTypeImage = requestTypeImage;
    this.searchList = searchList;
    this.svRequest = svRequest;
    this.selectedItemsCountTextView = selectedItemsCountTextView;
    this.customerLayout = customerLayout;
    this.clearCustomer = clearCustomer;
    this.clearSearch = clearSearch;
    this.layRequestTag = layRequestTag;
    this.clearTag = clearTag;
    this.swipeRefresh = swipeRefresh;
    this.rvRequestList = rvRequestList;
    this.loadingLayout = loadingLayout;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the screen is created detached, and its root's layout params have no container
   * to resolve against.
   */
  @NonNull
  public static RequestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the CoordinatorLayout root that bind
    // casts; a parent here only supplies layout params.
    View root = inflater.inflate(R.layout.request_fragment, parent, false);
    // True requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestFragmentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups follow field order, so with both viewFlipper and swipeRefresh missing, the
      // exception names viewFlipper.
      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      id = R.id.filters;
      LinearLayout filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.filterMessage;
      TextView filterMessage = ViewBindings.findChildViewById(rootView, id);
      if (filterMessage == null) {
        break missingId;
      }

      id = R.id.layRequestTrashFilterMessage;
      LinearLayout layRequestTrashFilterMessage = ViewBindings.findChildViewById(rootView, id);
      if (layRequestTrashFilterMessage == null) {
        break missingId;
      }

      id = R.id.requestTypeImage;
      ImageView requestTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (requestTypeImage == null) {
        break missingId;
      }

      id = R.id.searchList;
      ImageView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.svRequest;
      SDPSearchView svRequest = ViewBindings.findChildViewById(rootView, id);
      if (svRequest == null) {
        break missingId;
      }

      id = R.id.selectedItemsCountTextView;
      TextView selectedItemsCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedItemsCountTextView == null) {
        break missingId;
      }

      id = R.id.customerLayout;
      MspCustomerView customerLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerLayout == null) {
        break missingId;
      }

      id = R.id.clearCustomer;
      ImageView clearCustomer = ViewBindings.findChildViewById(rootView, id);
      if (clearCustomer == null) {
        break missingId;
      }

      id = R.id.clearSearch;
      ImageView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.layRequestTag;
      LinearLayout layRequestTag = ViewBindings.findChildViewById(rootView, id);
      if (layRequestTag == null) {
        break missingId;
      }

      id = R.id.clearTag;
      Chip clearTag = ViewBindings.findChildViewById(rootView, id);
      if (clearTag == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.rvRequestList;
      RecyclerView rvRequestList = ViewBindings.findChildViewById(rootView, id);
      if (rvRequestList == null) {
        break missingId;
      }

      // Found as a plain View rather than a typed one, because it is handed straight to
      // LayoutLoadingBinding.bind to build the nested binding.
      id = R.id.loadingLayout;
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so bind never receives null for
      // this view.
      LayoutLoadingBinding loadingLayout = LayoutLoadingBinding.bind(loadingLayoutView);

      // Same pattern as loadingLayout; emptyMessage is checked last, after every other view.
      id = R.id.emptyMessage;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      // Reached only when all seventeen lookups passed; the cast needs the layout root to be a
      // CoordinatorLayout.
      return new RequestFragmentBinding((CoordinatorLayout) rootView, viewFlipper, filters, filterMessage, layRequestTrashFilterMessage, requestTypeImage, searchList, svRequest, selectedItemsCountTextView, customerLayout, clearCustomer, clearSearch, layRequestTag, clearTag, swipeRefresh, rvRequestList, loadingLayout, emptyMessage);
    }
    // Example: if clearTag is absent, the twelve lookups before it pass, id is R.id.clearTag, and
    // the message ends with <package>:id/clearTag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
