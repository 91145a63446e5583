/*
 * Binds the views of the activity_acknowledgment_list layout to typed final fields, so callers
 * never look a view up by id themselves. Callers get an instance from inflate, which builds the
 * view tree and then hands it to bind, or they call bind directly on a tree inflated elsewhere.
 * bind checks all sixteen required views in a fixed order and either returns a fully populated
 * instance or throws. Two included layouts come back as nested binding objects rather than plain
 * views. Every field is set once in the private constructor, so an instance holds the views
 * exactly as they were found at bind time.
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
import com.calvodex.sdp.ondemand.utils.MspCustomerView;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * Asset acknowledgement list: toolbar actions (back, search, refresh, multi-select close, reminder, download), status filter, customer, search, list with loading and empty panels.
 */
public final class ActivityAcknowledgmentListBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to LinearLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibMultiSelDownload;

  @NonNull
  public final ImageButton ibMultiSelRemainder;

  @NonNull
  public final ImageButton ibRefresh;

  @NonNull
  public final ImageButton ibSearch;

  /**
   * A nested binding for the included empty-message layout, not the raw view. The views inside
   * that layout are reached through this object.
   */
  @NonNull
  public final LayoutEmptyMessageViewBinding layEmptyMessage;

  @NonNull
  public final LayoutLoadingBinding layLoading;

  /**
   * A separate single Lottie view, despite the name being close to layLoading. layLoading is an
   * included layout wrapped in LayoutLoadingBinding, while this field is the animation view
   * itself.
   */
  @NonNull
  public final LottieAnimationView layoutLoading;

  @NonNull
  public final MspCustomerView mspCustomerView;

  @NonNull
  public final RecyclerView rvAcknowledgmentList;

  @NonNull
  public final SDPSearchView svAcknowledgment;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvAcknowledgmentStatus;

  @NonNull
  public final TextView tvSelectionCount;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found. The constructor only stores references and does no lookups.
   */
  private ActivityAcknowledgmentListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibBack, @NonNull ImageButton ibClose, @NonNull ImageButton ibMultiSelDownload, @NonNull ImageButton ibMultiSelRemainder, @NonNull ImageButton ibRefresh, @NonNull ImageButton ibSearch, @NonNull LayoutEmptyMessageViewBinding layEmptyMessage, @NonNull LayoutLoadingBinding layLoading, @NonNull LottieAnimationView layoutLoading, @NonNull MspCustomerView mspCustomerView, @NonNull RecyclerView rvAcknowledgmentList, @NonNull SDPSearchView svAcknowledgment, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvAcknowledgmentStatus, @NonNull TextView tvSelectionCount, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.ibClose = ibClose;
    this.ibMultiSelDownload = ibMultiSelDownload;
    this.ibMultiSelRemainder = ibMultiSelRemainder;
    this.ibRefresh = ibRefresh;
    this.ibSearch = ibSearch;
    this.layEmptyMessage = layEmptyMessage;
    this.layLoading = layLoading;
    this.layoutLoading = layoutLoading;
    this.mspCustomerView = mspCustomerView;
    this.rvAcknowledgmentList = rvAcknowledgmentList;
    this.svAcknowledgment = svAcknowledgment;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvAcknowledgmentStatus = tvAcknowledgmentStatus;
    this.tvSelectionCount = tvSelectionCount;
    this.viewFlipper = viewFlipper;
  }

  /**
   * Meets the ViewBinding contract by returning the root captured at bind time, which is the view
   * a caller places on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static ActivityAcknowledgmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcknowledgmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false, even when a parent is given. The parent then only supplies
    // layout params, and the inflater returns the layout's own root rather than the parent, which
    // is what bind must receive.
    View root = inflater.inflate(R.layout.activity_acknowledgment_list, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree whose root is a LinearLayout and that contains every id
   * checked below.
   */
  @NonNull
  public static ActivityAcknowledgmentListBinding bind(@NonNull View rootView) {
    int id;
    // Lets any failed lookup jump straight to the error path. id is assigned before each lookup,
    // so after a break it still holds the id that was not found. Lookups stop at the first miss,
    // so at most one missing id is reported per call.
    missingId: {
      id = R.id.ibBack;
      ImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibMultiSelDownload;
      ImageButton ibMultiSelDownload = ViewBindings.findChildViewById(rootView, id);
      if (ibMultiSelDownload == null) {
        break missingId;
      }

      id = R.id.ibMultiSelRemainder;
      ImageButton ibMultiSelRemainder = ViewBindings.findChildViewById(rootView, id);
      if (ibMultiSelRemainder == null) {
        break missingId;
      }

      id = R.id.ibRefresh;
      ImageButton ibRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ibRefresh == null) {
        break missingId;
      }

      id = R.id.ibSearch;
      ImageButton ibSearch = ViewBindings.findChildViewById(rootView, id);
      if (ibSearch == null) {
        break missingId;
      }

      id = R.id.layEmptyMessage;
      View layEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage == null) {
        break missingId;
      }
      // The include's root is found as a plain View and handed to its own binding class, which
      // resolves the views inside it.
      LayoutEmptyMessageViewBinding binding_layEmptyMessage = LayoutEmptyMessageViewBinding.bind(layEmptyMessage);

      id = R.id.layLoading;
      View layLoading = ViewBindings.findChildViewById(rootView, id);
      if (layLoading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_layLoading = LayoutLoadingBinding.bind(layLoading);

      // Checked after the two includes because lookups follow field order; a miss here is reported
      // only if both includes were found.
      id = R.id.layoutLoading;
      LottieAnimationView layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.mspCustomerView;
      MspCustomerView mspCustomerView = ViewBindings.findChildViewById(rootView, id);
      if (mspCustomerView == null) {
        break missingId;
      }

      id = R.id.rvAcknowledgmentList;
      RecyclerView rvAcknowledgmentList = ViewBindings.findChildViewById(rootView, id);
      if (rvAcknowledgmentList == null) {
        break missingId;
      }

      id = R.id.svAcknowledgment;
      SDPSearchView svAcknowledgment = ViewBindings.findChildViewById(rootView, id);
      if (svAcknowledgment == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvAcknowledgmentStatus;
      TextView tvAcknowledgmentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAcknowledgmentStatus == null) {
        break missingId;
      }

      id = R.id.tvSelectionCount;
      TextView tvSelectionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectionCount == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityAcknowledgmentListBinding((LinearLayout) rootView, ibBack, ibClose, ibMultiSelDownload, ibMultiSelRemainder, ibRefresh, ibSearch, binding_layEmptyMessage, binding_layLoading, layoutLoading, mspCustomerView, rvAcknowledgmentList, svAcknowledgment, swipeRefreshLayout, tvAcknowledgmentStatus, tvSelectionCount, viewFlipper);
    }
    // Turns the numeric id into its full resource name. For example, if ibRefresh is absent, the
    // name has the form com.calvodex.sdp.ondemand:id/ibRefresh.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws at bind time, so a layout that lacks a required view fails at once rather than when a
    // field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
