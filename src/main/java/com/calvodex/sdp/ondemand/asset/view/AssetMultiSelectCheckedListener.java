package com.calvodex.sdp.ondemand.asset.view;

import android.widget.CompoundButton;

import com.calvodex.sdp.ondemand.asset.viewmodel.AssetMultiSelectionViewModel;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Checking or unchecking the master toggle applies that state to every entry in the selection map.
 */
public final class AssetMultiSelectCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AssetMultiSelectMenuDialog dialog;

    public AssetMultiSelectCheckedListener(AssetMultiSelectMenuDialog assetMultiSelectMenuDialog) {
        this.dialog = assetMultiSelectMenuDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AssetMultiSelectMenuDialog assetMultiSelectMenuDialog = this.dialog;
        AssetMultiSelectionViewModel viewModel = assetMultiSelectMenuDialog.getViewModel();
        Map map = (Map) assetMultiSelectMenuDialog.getViewModel().selectionMap.d();
        // When the map has no value yet, an empty map is passed so setAllSelected never receives
        // null.
        viewModel.setAllSelected(map == null ? MapsKt.emptyMap() : map, isChecked);
    }
}
