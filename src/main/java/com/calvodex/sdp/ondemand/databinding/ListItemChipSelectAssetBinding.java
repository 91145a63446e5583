/*
 * Inflates or binds a RelativeLayout row holding one Chip. inflate creates the row detached, adds
 * it to parent on request, and calls bind, which throws if the chip is missing. The root field is
 * private and reached through getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.chip.Chip;

public final class ListItemChipSelectAssetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Chip assetChip;

  public ListItemChipSelectAssetBinding(@NonNull RelativeLayout rootView, @NonNull Chip assetChip) {
    this.rootView = rootView;
    this.assetChip = assetChip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChipSelectAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChipSelectAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails with NullPointerException at addView below.
    View root = inflater.inflate(R.layout.list_item_chip_select_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChipSelectAssetBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.asset_chip;
      // findChildViewById looks only below rootView, so a root carrying asset_chip itself would
      // not satisfy this lookup.
      Chip assetChip = ViewBindings.findChildViewById(rootView, id);
      if (assetChip == null) {
        break missingId;
      }

      // Reached only when the chip was found; a root of another type throws ClassCastException.
      return new ListItemChipSelectAssetBinding((RelativeLayout) rootView, assetChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
