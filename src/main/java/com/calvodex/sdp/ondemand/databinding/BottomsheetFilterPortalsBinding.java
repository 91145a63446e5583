/*
 * Gives the global search filter sheet typed fields for its clear-filters text, a chip group with
 * three chips, the portal header, the all-portals row with its image, the portal list and the
 * apply button. The constructor is private, so instances come only from bind, called directly or
 * through inflate. bind resolves ten ids in declaration order and returns the binding when all are
 * present. Otherwise it throws a NullPointerException with the first missing id's resource name.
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
import com.google.android.material.chip.ChipGroup;

/**
 * The global search filter sheet: module chips, the portal list with its all-portals row, clear and apply actions.
 */
public final class BottomsheetFilterPortalsBinding implements ViewBinding {
  /**
   * This root is returned by getRoot. It must be a LinearLayout, because bind casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvClearFilters;

  /**
   * The three chips are looked up from the root, not from this group, so their lookup does not
   * depend on where they sit beneath the root.
   */
  @NonNull
  public final ChipGroup chipGroupFilters;

  @NonNull
  public final Chip solutionChipItem;

  @NonNull
  public final Chip chipAnnouncementFilter;

  @NonNull
  public final Chip reqTemplateChipItem;

  @NonNull
  public final TextView portalFilterHeaderText;

  /**
   * The all-portals row and its image are bound as fixed views found by id, separate from the rows
   * of rvPortalFilterList.
   */
  @NonNull
  public final LinearLayout allPortalFilterItem;

  @NonNull
  public final ImageView ivSelectImage;

  @NonNull
  public final RecyclerView rvPortalFilterList;

  @NonNull
  public final MaterialButton applyButton;

  /**
   * The constructor is private, so bind is the only way to obtain an instance and its lookups
   * cannot be bypassed.
   */
  private BottomsheetFilterPortalsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvClearFilters, @NonNull ChipGroup chipGroupFilters, @NonNull Chip solutionChipItem, @NonNull Chip chipAnnouncementFilter, @NonNull Chip reqTemplateChipItem, @NonNull TextView portalFilterHeaderText, @NonNull LinearLayout allPortalFilterItem, @NonNull ImageView ivSelectImage, @NonNull RecyclerView rvPortalFilterList, @NonNull MaterialButton applyButton) {
    this.rootView = rootView;
    this.tvClearFilters = tvClearFilters;
    this.chipGroupFilters = chipGroupFilters;
    this.solutionChipItem = solutionChipItem;
    this.chipAnnouncementFilter = chipAnnouncementFilter;
    this.reqTemplateChipItem = reqTemplateChipItem;
    this.portalFilterHeaderText = portalFilterHeaderText;
    this.allPortalFilterItem = allPortalFilterItem;
    this.ivSelectImage = ivSelectImage;
    this.rvPortalFilterList = rvPortalFilterList;
    this.applyButton = applyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This has the same effect as passing a null parent and false.
   */
  @NonNull
  public static BottomsheetFilterPortalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetFilterPortalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is never attached during inflation. addView below does the attaching, and it
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.bottomsheet_filter_portals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetFilterPortalsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Checks run top to bottom. If both solutionChipItem and applyButton are missing, the message
    // names solutionChipItem.
    missingId: {
      id = R.id.tvClearFilters;
      TextView tvClearFilters = ViewBindings.findChildViewById(rootView, id);
      if (tvClearFilters == null) {
        break missingId;
      }

      id = R.id.chipGroupFilters;
      ChipGroup chipGroupFilters = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFilters == null) {
        break missingId;
      }

      id = R.id.solutionChipItem;
      Chip solutionChipItem = ViewBindings.findChildViewById(rootView, id);
      if (solutionChipItem == null) {
        break missingId;
      }

      id = R.id.chipAnnouncementFilter;
      Chip chipAnnouncementFilter = ViewBindings.findChildViewById(rootView, id);
      if (chipAnnouncementFilter == null) {
        break missingId;
      }

      id = R.id.reqTemplateChipItem;
      Chip reqTemplateChipItem = ViewBindings.findChildViewById(rootView, id);
      if (reqTemplateChipItem == null) {
        break missingId;
      }

      id = R.id.portalFilterHeaderText;
      TextView portalFilterHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (portalFilterHeaderText == null) {
        break missingId;
      }

      // This view is typed as LinearLayout, so the view under allPortalFilterItem must be one, or
      // the assignment fails with ClassCastException.
      id = R.id.allPortalFilterItem;
      LinearLayout allPortalFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (allPortalFilterItem == null) {
        break missingId;
      }

      id = R.id.ivSelectImage;
      ImageView ivSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectImage == null) {
        break missingId;
      }

      id = R.id.rvPortalFilterList;
      RecyclerView rvPortalFilterList = ViewBindings.findChildViewById(rootView, id);
      if (rvPortalFilterList == null) {
        break missingId;
      }

      id = R.id.applyButton;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      // This line is reached only with all ten views found.
      return new BottomsheetFilterPortalsBinding((LinearLayout) rootView, tvClearFilters, chipGroupFilters, solutionChipItem, chipAnnouncementFilter, reqTemplateChipItem, portalFilterHeaderText, allPortalFilterItem, ivSelectImage, rvPortalFilterList, applyButton);
    }
    // id holds the failing id here, because each lookup sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
