/*
 * Binds the activity_portals layout into typed fields for the portal list screen; the layout's
 * snake-case ids map to camel-case fields. inflate builds the tree and passes its root to bind.
 * bind casts the root to CoordinatorLayout first, then resolves ten ids in order, wrapping the
 * included loading layout in LayoutLoadingBinding. The first id without a view ends binding with a
 * NullPointerException that names it. The error layout, its image, its message and the retry
 * button are all required ids, so the layout must contain them even when no error is shown.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * Binding for the portal list screen: a toolbar with back and info buttons, the search view, the
 * refreshable portal list, a loading layout and an error layout with a retry button.
 */
public final class ActivityPortalsBinding implements ViewBinding {
  /**
   * The same object as parentLay; it is private and exposed through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not found by id: bind assigns the cast root, so parentLay and getRoot() are one view.
   */
  @NonNull
  public final CoordinatorLayout parentLay;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final AppCompatImageButton ibInfo;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipePortalsSrl;

  @NonNull
  public final RecyclerView rvPortalList;

  /**
   * Binding of the included layout found under portals_pb, not the raw view.
   */
  @NonNull
  public final LayoutLoadingBinding portalsPb;

  /**
   * Container of the error panel. infrastuctureIv, portalErrorMsg and retry are looked up from the
   * root, not from this container, so bind does not require them to be its children.
   */
  @NonNull
  public final ConstraintLayout portalErrorLayout;

  @NonNull
  public final AppCompatImageView infrastuctureIv;

  @NonNull
  public final MaterialTextView portalErrorMsg;

  @NonNull
  public final MaterialButton retry;

  /**
   * Private, so only bind builds instances.
   */
  private ActivityPortalsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout parentLay, @NonNull AppCompatImageButton ibBack,
      @NonNull AppCompatImageButton ibInfo, @NonNull SDPSearchView searchView,
      @NonNull SwipeRefreshLayout swipePortalsSrl, @NonNull RecyclerView rvPortalList,
      @NonNull LayoutLoadingBinding portalsPb, @NonNull ConstraintLayout portalErrorLayout,
      @NonNull AppCompatImageView infrastuctureIv, @NonNull MaterialTextView portalErrorMsg,
      @NonNull MaterialButton retry) {
    this.rootView = rootView;
    this.parentLay = parentLay;
    this.ibBack = ibBack;
    this.ibInfo = ibInfo;
    this.searchView = searchView;
    this.swipePortalsSrl = swipePortalsSrl;
    this.rvPortalList = rvPortalList;
    this.portalsPb = portalsPb;
    this.portalErrorLayout = portalErrorLayout;
    this.infrastuctureIv = infrastuctureIv;
    this.portalErrorMsg = portalErrorMsg;
    this.retry = retry;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPortalsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPortalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent informs the layout params only. attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_portals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing id throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPortalsBinding bind(@NonNull View rootView) {
    // The root is the coordinator that snack bars attach to.
    CoordinatorLayout parentLay = (CoordinatorLayout) rootView;
    // Holds the id being looked up, so the throw below can name the view that was absent.
    int id;
    missingId: {
      // Ids are snake case in the layout, for example ib_back for ibBack. An id renamed in the
      // layout must be renamed here too, since the old R.id field would no longer exist.
      id = R.id.ib_back;
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ib_info;
      AppCompatImageButton ibInfo = ViewBindings.findChildViewById(rootView, id);
      if (ibInfo == null) {
        break missingId;
      }

      id = R.id.search_view;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.swipe_portals_srl;
      SwipeRefreshLayout swipePortalsSrl = ViewBindings.findChildViewById(rootView, id);
      if (swipePortalsSrl == null) {
        break missingId;
      }

      id = R.id.rv_portal_list;
      RecyclerView rvPortalList = ViewBindings.findChildViewById(rootView, id);
      if (rvPortalList == null) {
        break missingId;
      }

      id = R.id.portals_pb;
      // The include's view is handed to LayoutLoadingBinding.bind at once, and only that binding
      // is kept.
      View portalsPb = ViewBindings.findChildViewById(rootView, id);
      if (portalsPb == null) {
        break missingId;
      }
      LayoutLoadingBinding bindingPortalsPb = LayoutLoadingBinding.bind(portalsPb);

      id = R.id.portal_error_layout;
      // Looked up from the root like every other view, before the children that follow it in
      // order.
      ConstraintLayout portalErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (portalErrorLayout == null) {
        break missingId;
      }

      id = R.id.infrastucture_iv;
      AppCompatImageView infrastuctureIv = ViewBindings.findChildViewById(rootView, id);
      if (infrastuctureIv == null) {
        break missingId;
      }

      id = R.id.portal_error_msg;
      MaterialTextView portalErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (portalErrorMsg == null) {
        break missingId;
      }

      id = R.id.retry;
      MaterialButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      // parentLay is passed for both root parameters; this point is reached only when all ten ids
      // were found.
      return new ActivityPortalsBinding(parentLay, parentLay, ibBack, ibInfo, searchView,
          swipePortalsSrl, rvPortalList, bindingPortalsPb, portalErrorLayout, infrastuctureIv,
          portalErrorMsg, retry);
    }
    // The resource name of the missing id, for example one ending in :id/portal_error_msg, forms
    // the tail of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
