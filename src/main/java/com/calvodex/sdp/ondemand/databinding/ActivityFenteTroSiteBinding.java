/*
 * Inflates the activity_fente_tro_site layout and binds sixteen required children, plus its
 * FrameLayout root, into final fields. bind looks the ids up in the same order as the
 * constructor's arguments. The loading, empty-message and three row includes are each wrapped in
 * their own binding as soon as their root is found. The constructor is private, so every instance
 * comes from bind, which either fills every field or throws with the name of the first missing id.
 * The three row fields share one binding class but each wraps a different include, identified by
 * its own id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Audit site details: site name, mark-as-complete, the counts card (total, inventoried, added, pending), add-audit and add-new-asset buttons, loading and empty panels.
 */
public final class ActivityFenteTroSiteBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both give the same FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView assetsAdded;

  @NonNull
  public final TextView assetsInventoried;

  @NonNull
  public final MaterialButton btnAddAudit;

  @NonNull
  public final MaterialButton btnAddNewAsset;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  @NonNull
  public final ImageView ivMarkAsComplete;

  @NonNull
  public final LinearLayout layPendingAssets;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final TextView pendingCountText;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView totalAssets;

  /**
   * A separate TextView from siteName, found under its own id; the two fields do not refer to the
   * same view.
   */
  @NonNull
  public final TextView siteNameText;

  /**
   * siteRow, statusRow and instructionsRow are all LayoutSiteDetailRowBinding instances, each
   * bound to a different include, so their child views are distinct even though their field names
   * within the row binding match.
   */
  @NonNull
  public final LayoutSiteDetailRowBinding siteRow;

  @NonNull
  public final LayoutSiteDetailRowBinding statusRow;

  @NonNull
  public final LayoutSiteDetailRowBinding instructionsRow;

  /**
   * Argument order must match the field being set: many neighbouring parameters share a type, such
   * as the five TextViews and the three row bindings, so a swapped argument would still compile
   * and bind the wrong view.
   */
  private ActivityFenteTroSiteBinding(@NonNull FrameLayout rootView, @NonNull TextView assetsAdded, @NonNull TextView assetsInventoried, @NonNull MaterialButton btnAddAudit, @NonNull MaterialButton btnAddNewAsset, @NonNull MaterialCardView cardView, @NonNull LayoutEmptyMessageBinding emptyMessage, @NonNull ImageView ivMarkAsComplete, @NonNull LinearLayout layPendingAssets, @NonNull LayoutLoadingBinding loadingLayout, @NonNull TextView pendingCountText, @NonNull TextView siteName, @NonNull TextView totalAssets, @NonNull TextView siteNameText, @NonNull LayoutSiteDetailRowBinding siteRow, @NonNull LayoutSiteDetailRowBinding statusRow, @NonNull LayoutSiteDetailRowBinding instructionsRow) {
    this.rootView = rootView;
    this.assetsAdded = assetsAdded;
    this.assetsInventoried = assetsInventoried;
    this.btnAddAudit = btnAddAudit;
    this.btnAddNewAsset = btnAddNewAsset;
    this.cardView = cardView;
    this.emptyMessage = emptyMessage;
    this.ivMarkAsComplete = ivMarkAsComplete;
    this.layPendingAssets = layPendingAssets;
    this.loadingLayout = loadingLayout;
    this.pendingCountText = pendingCountText;
    this.siteName = siteName;
    this.totalAssets = totalAssets;
    this.siteNameText = siteNameText;
    this.siteRow = siteRow;
    this.statusRow = statusRow;
    this.instructionsRow = instructionsRow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFenteTroSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFenteTroSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's FrameLayout root, which bind then
    // searches; a requested attachment goes through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_fente_tro_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFenteTroSiteBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing; assetsAdded is
      // checked first.
      id = R.id.assetsAdded;
      TextView assetsAdded = ViewBindings.findChildViewById(rootView, id);
      if (assetsAdded == null) {
        break missingId;
      }

      id = R.id.assetsInventoried;
      TextView assetsInventoried = ViewBindings.findChildViewById(rootView, id);
      if (assetsInventoried == null) {
        break missingId;
      }

      id = R.id.btnAddAudit;
      MaterialButton btnAddAudit = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAudit == null) {
        break missingId;
      }

      id = R.id.btnAddNewAsset;
      MaterialButton btnAddNewAsset = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNewAsset == null) {
        break missingId;
      }

      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      View emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }
      // Bound immediately after its root is found, so a missing child inside the empty-message
      // include throws from that binding before ivMarkAsComplete is checked.
      LayoutEmptyMessageBinding binding_emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage);

      id = R.id.ivMarkAsComplete;
      ImageView ivMarkAsComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivMarkAsComplete == null) {
        break missingId;
      }

      id = R.id.layPendingAssets;
      // Looked up as a LinearLayout; a view of another class under layPendingAssets throws
      // ClassCastException at this assignment.
      LinearLayout layPendingAssets = ViewBindings.findChildViewById(rootView, id);
      if (layPendingAssets == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loadingLayout = LayoutLoadingBinding.bind(loadingLayout);

      id = R.id.pendingCountText;
      TextView pendingCountText = ViewBindings.findChildViewById(rootView, id);
      if (pendingCountText == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.totalAssets;
      TextView totalAssets = ViewBindings.findChildViewById(rootView, id);
      if (totalAssets == null) {
        break missingId;
      }

      id = R.id.siteNameText;
      TextView siteNameText = ViewBindings.findChildViewById(rootView, id);
      if (siteNameText == null) {
        break missingId;
      }

      id = R.id.siteRow;
      View siteRow = ViewBindings.findChildViewById(rootView, id);
      if (siteRow == null) {
        break missingId;
      }
      // The same row binding class is used three times; each call receives a different root, so
      // the three results share no views.
      LayoutSiteDetailRowBinding binding_siteRow = LayoutSiteDetailRowBinding.bind(siteRow);

      id = R.id.statusRow;
      View statusRow = ViewBindings.findChildViewById(rootView, id);
      if (statusRow == null) {
        break missingId;
      }
      LayoutSiteDetailRowBinding binding_statusRow = LayoutSiteDetailRowBinding.bind(statusRow);

      id = R.id.instructionsRow;
      View instructionsRow = ViewBindings.findChildViewById(rootView, id);
      if (instructionsRow == null) {
        break missingId;
      }
      LayoutSiteDetailRowBinding binding_instructionsRow = LayoutSiteDetailRowBinding.bind(instructionsRow);

      // Reached only when all sixteen lookups have returned non-null; the cast to FrameLayout
      // happens here, after them.
      return new ActivityFenteTroSiteBinding((FrameLayout) rootView, assetsAdded, assetsInventoried, btnAddAudit, btnAddNewAsset, cardView, binding_emptyMessage, ivMarkAsComplete, layPendingAssets, binding_loadingLayout, pendingCountText, siteName, totalAssets, siteNameText, binding_siteRow, binding_statusRow, binding_instructionsRow);
    }
    // Example: if only statusRow is missing, siteRow has already been bound, instructionsRow is
    // never looked up, and the message names statusRow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
