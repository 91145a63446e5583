/*
 * Wraps the asset-audit search layout in a holder of typed view references. inflate creates the
 * tree from R.layout.layout_search_assets_audit and hands its root to bind. bind resolves twelve
 * children in a fixed order and turns the shimmerLayout include into a nested
 * LayoutLoadingBinding. Only then does it call the private constructor, so a returned holder has
 * every view present; a missing one makes bind throw instead.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Search assets to audit: the search input with the search button, the user chip, the results, the loading shimmer and the empty/error panel with retry.
 */
public final class LayoutSearchAssetsAuditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Chip chipUserValue;

  @NonNull
  public final ImageView clearChipIcon;

  @NonNull
  public final TextInputEditText etSearchValue;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layEmptyMessage;

  @NonNull
  public final MaterialButton retryOrLogoutButton;

  @NonNull
  public final RecyclerView rvAssets;

  @NonNull
  public final ImageView searchError;

  /**
   * A nested binding over the included loading layout rather than a raw view; its own children are
   * reached through that holder's fields.
   */
  @NonNull
  public final LayoutLoadingBinding shimmerLayout;

  @NonNull
  public final TextView shortTvNoSearchResult;

  @NonNull
  public final TextInputLayout tilSearchValue;

  @NonNull
  public final TextView tvErrorMessageSubtitle;

  /**
   * Reached only from bind, after every lookup succeeds. Several parameters share a type (three
   * ImageViews, two TextViews), so a swapped argument would still compile but bind the wrong view.
   */
  private LayoutSearchAssetsAuditBinding(@NonNull LinearLayout rootView, @NonNull Chip chipUserValue, @NonNull ImageView clearChipIcon, @NonNull TextInputEditText etSearchValue, @NonNull ImageView ivSearch, @NonNull LinearLayout layEmptyMessage, @NonNull MaterialButton retryOrLogoutButton, @NonNull RecyclerView rvAssets, @NonNull ImageView searchError, @NonNull LayoutLoadingBinding shimmerLayout, @NonNull TextView shortTvNoSearchResult, @NonNull TextInputLayout tilSearchValue, @NonNull TextView tvErrorMessageSubtitle) {
    this.rootView = rootView;
    this.chipUserValue = chipUserValue;
    this.clearChipIcon = clearChipIcon;
    this.etSearchValue = etSearchValue;
    this.ivSearch = ivSearch;
    this.layEmptyMessage = layEmptyMessage;
    this.retryOrLogoutButton = retryOrLogoutButton;
    this.rvAssets = rvAssets;
    this.searchError = searchError;
    this.shimmerLayout = shimmerLayout;
    this.shortTvNoSearchResult = shortTvNoSearchResult;
    this.tilSearchValue = tilSearchValue;
    this.tvErrorMessageSubtitle = tvErrorMessageSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchAssetsAuditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from the XML are not resolved against a
    // container, and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchAssetsAuditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root, not the parent, which bind casts to
    // LinearLayout. With attachToParent true, a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_search_assets_audit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchAssetsAuditBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so it still holds the last ID tried when a lookup
    // fails and control breaks out.
    int id;
    missingId: {
      id = R.id.chipUserValue;
      // findChildViewById searches inside rootView and infers the target type from the assignment.
      // A view of another class under this ID therefore fails with ClassCastException rather than
      // being reported as missing.
      Chip chipUserValue = ViewBindings.findChildViewById(rootView, id);
      if (chipUserValue == null) {
        break missingId;
      }

      id = R.id.clearChipIcon;
      ImageView clearChipIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearChipIcon == null) {
        break missingId;
      }

      id = R.id.etSearchValue;
      TextInputEditText etSearchValue = ViewBindings.findChildViewById(rootView, id);
      if (etSearchValue == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layEmptyMessage;
      LinearLayout layEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (layEmptyMessage == null) {
        break missingId;
      }

      id = R.id.retryOrLogoutButton;
      MaterialButton retryOrLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (retryOrLogoutButton == null) {
        break missingId;
      }

      id = R.id.rvAssets;
      RecyclerView rvAssets = ViewBindings.findChildViewById(rootView, id);
      if (rvAssets == null) {
        break missingId;
      }

      id = R.id.searchError;
      ImageView searchError = ViewBindings.findChildViewById(rootView, id);
      if (searchError == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      // The include is confirmed present before LayoutLoadingBinding.bind runs its own lookups on
      // it; those inner lookups do not update this method's id.
      LayoutLoadingBinding binding_shimmerLayout = LayoutLoadingBinding.bind(shimmerLayout);

      id = R.id.shortTvNoSearchResult;
      TextView shortTvNoSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (shortTvNoSearchResult == null) {
        break missingId;
      }

      id = R.id.tilSearchValue;
      TextInputLayout tilSearchValue = ViewBindings.findChildViewById(rootView, id);
      if (tilSearchValue == null) {
        break missingId;
      }

      id = R.id.tvErrorMessageSubtitle;
      TextView tvErrorMessageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessageSubtitle == null) {
        break missingId;
      }

      return new LayoutSearchAssetsAuditBinding((LinearLayout) rootView, chipUserValue, clearChipIcon, etSearchValue, ivSearch, layEmptyMessage, retryOrLogoutButton, rvAssets, searchError, binding_shimmerLayout, shortTvNoSearchResult, tilSearchValue, tvErrorMessageSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only rvAssets is absent, the first six lookups pass and id holds R.id.rvAssets.
    // The message then ends with its resource name in package:id/rvAssets form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
