package com.calvodex.sdp.ondemand.asset.view;

import android.widget.CompoundButton;

import com.calvodex.sdp.ondemand.asset.viewmodel.AssetMultiSelectionViewModel;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Checking or unchecking the retain-user-site box updates the modify-state fields with that choice.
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
        Map map = (Map) assetMultiSelectMenuDialog.getViewModel().getModifyStateFieldsLiveData().getValue();
        // When the map has no value yet, an empty map is passed so updateModifyStateFields never receives
        // null.
        viewModel.updateModifyStateFields(map == null ? MapsKt.emptyMap() : map, isChecked);
    }
}
