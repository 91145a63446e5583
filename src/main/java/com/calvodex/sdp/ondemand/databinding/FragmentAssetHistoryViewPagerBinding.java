/*
 * Binds a LinearLayout root to a chip group, two chips and a FrameLayout container. The
 * constructor is private, so the static inflate and bind methods are the only way to obtain an
 * instance. bind returns an instance only when all four children are found. The lookups run in a
 * fixed order inside a labelled block, and the id of the first missing view is carried out of the
 * block into the exception message.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Asset requests/details page: chips choosing between the asset's requests and its details, over the child fragment container.
 */
public final class FragmentAssetHistoryViewPagerBinding implements ViewBinding {
  /**
   * Public here, so the root can be read directly as well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final Chip detailsChip;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final Chip requestListChip;

  /**
   * Private, so every instance comes from bind, with all four views already found.
   */
  private FragmentAssetHistoryViewPagerBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup chipGroup, @NonNull Chip detailsChip, @NonNull FrameLayout fragmentContainer, @NonNull Chip requestListChip) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.detailsChip = detailsChip;
    this.fragmentContainer = fragmentContainer;
    this.requestListChip = requestListChip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetHistoryViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetHistoryViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout's own root for bind to cast.
    View root = inflater.inflate(R.layout.fragment_asset_history_view_pager, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetHistoryViewPagerBinding bind(@NonNull View rootView) {
    int id;
    // Each break exits with id still holding the view just searched for, and the code after the
    // block turns that id into the error message.
    missingId: {
      id = R.id.chipGroup;
      // findChildViewById searches only below the root, and the result is cast to ChipGroup on
      // assignment, so a view of another class under this id throws ClassCastException.
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.detailsChip;
      Chip detailsChip = ViewBindings.findChildViewById(rootView, id);
      if (detailsChip == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.requestListChip;
      Chip requestListChip = ViewBindings.findChildViewById(rootView, id);
      if (requestListChip == null) {
        break missingId;
      }

      // The LinearLayout cast of the root is checked only here, after every lookup.
      return new FragmentAssetHistoryViewPagerBinding((LinearLayout) rootView, chipGroup, detailsChip, fragmentContainer, requestListChip);
    }
    // Example: a layout lacking only requestListChip passes three lookups and breaks with id set
    // to R.id.requestListChip, so the message ends in that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
