/*
 * Gives typed access to a scanned-asset list screen under a ConstraintLayout root. The screen
 * holds a title and four image buttons, two SDPSearchView fields, a ViewFlipper, a swipe-refresh
 * list, a Lottie animation view, and loading and empty-message includes. inflate creates the tree
 * and passes it to bind, which resolves every child in one fixed order and builds both include
 * bindings as it goes. Any missing child aborts the whole bind with an exception naming that
 * child's id, so no partial binding is ever returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;
import com.google.android.material.textview.MaterialTextView;

public final class LayoutAuditedAssetListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout child distinct from the root; rootLayout, not this field, is the root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Uses the audit-specific empty-message binding, not the LayoutEmptyMessageBinding used by the
   * other list layouts here.
   */
  @NonNull
  public final LayoutAuditEmptyMessageBinding emptyMessage;

  @NonNull
  public final LinearLayout laySvScannedAssets;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * A Lottie view kept apart from the loading include; bind requires both.
   */
  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final ImageButton primaryButton;

  @NonNull
  public final ImageButton quaternaryButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Set by bind to the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final ImageButton secondaryButton;

  /**
   * A second SDPSearchView with its own id; bind requires it as well as searchView.
   */
  @NonNull
  public final SDPSearchView secondarySearchView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ImageButton tertiaryButton;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Parameters follow the alphabetical order of the field names, with rootView first; bind passes
   * its locals in the same order.
   */
  private LayoutAuditedAssetListBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout contentLayout, @NonNull LayoutAuditEmptyMessageBinding emptyMessage, @NonNull LinearLayout laySvScannedAssets, @NonNull LayoutLoadingBinding loading, @NonNull LottieAnimationView loadingView, @NonNull ImageButton primaryButton, @NonNull ImageButton quaternaryButton, @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout rootLayout, @NonNull SDPSearchView searchView, @NonNull ImageButton secondaryButton, @NonNull SDPSearchView secondarySearchView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ImageButton tertiaryButton, @NonNull MaterialTextView titleText, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyMessage = emptyMessage;
    this.laySvScannedAssets = laySvScannedAssets;
    this.loading = loading;
    this.loadingView = loadingView;
    this.primaryButton = primaryButton;
    this.quaternaryButton = quaternaryButton;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.searchView = searchView;
    this.secondaryButton = secondaryButton;
    this.secondarySearchView = secondarySearchView;
    this.swipeRefresh = swipeRefresh;
    this.tertiaryButton = tertiaryButton;
    this.titleText = titleText;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAuditedAssetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false so the returned view is the screen root; attachToParent true with
   * a null parent fails in addView.
   */
  @NonNull
  public static LayoutAuditedAssetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_audited_asset_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run contentLayout, emptyMessage, laySvScannedAssets, loading, loadingView,
   * primaryButton, quaternaryButton, recyclerView, searchView, secondaryButton,
   * secondarySearchView, swipeRefresh, tertiaryButton, titleText, viewFlipper. The first null
   * stops the block with id still holding that child's id. For example, a layout lacking both
   * searchView and titleText reports only searchView, because searchView is checked first.
   */
  @NonNull
  public static LayoutAuditedAssetListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      LayoutAuditEmptyMessageBinding binding_emptyMessage = LayoutAuditEmptyMessageBinding.bind(emptyMessage);

      id = R.id.laySvScannedAssets;
      LinearLayout laySvScannedAssets = ViewBindings.findChildViewById(rootView, id);
      if (laySvScannedAssets == null) {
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

      id = R.id.primaryButton;
      ImageButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.quaternaryButton;
      ImageButton quaternaryButton = ViewBindings.findChildViewById(rootView, id);
      if (quaternaryButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Cast rather than searched, because findChildViewById looks only below the root. It sits
      // between the lookups, so a root of the wrong type throws ClassCastException only after
      // contentLayout through recyclerView have all been found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      ImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.secondarySearchView;
      SDPSearchView secondarySearchView = ViewBindings.findChildViewById(rootView, id);
      if (secondarySearchView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tertiaryButton;
      ImageButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list, since several parameters
      // share a type. Swapping two ImageButtons or the two search views would still compile and
      // bind the wrong views.
      return new LayoutAuditedAssetListBinding((ConstraintLayout) rootView, contentLayout, binding_emptyMessage, laySvScannedAssets, binding_loading, loadingView, primaryButton, quaternaryButton, recyclerView, rootLayout, searchView, secondaryButton, secondarySearchView, swipeRefresh, tertiaryButton, titleText, viewFlipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
