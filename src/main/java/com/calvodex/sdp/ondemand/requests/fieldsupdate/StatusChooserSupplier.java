/*
 * Supplies values for the status chooser bottom sheet based on type: type 0 builds a
 * StatusListAdapter from the current value of the fragment's statusLiveData together with the
 * fragment, and any other type reads the selected status from the fragment's arguments.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate;

import android.os.Bundle;

import com.calvodex.sdp.ondemand.SDPObject;

import kotlin.jvm.functions.Function0;

public final class StatusChooserSupplier implements Function0 {
    // Selects which of the shared actions this function runs.
    public final int type;
    public final StatusChooserBottomSheetDialogFragment fragment;

    public StatusChooserSupplier(StatusChooserBottomSheetDialogFragment statusChooserBottomSheetDialogFragment, int type) {
        this.type = type;
        this.fragment = statusChooserBottomSheetDialogFragment;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        StatusChooserBottomSheetDialogFragment statusChooserBottomSheetDialogFragment = this.fragment;
        switch (type) {
            case 0:
                // Whatever getValue returns at this moment, null included, is passed to the
                // adapter; later changes to the value are not seen by this call.
                return new StatusChooserBottomSheetDialogFragment.StatusListAdapter((SDPObject) statusChooserBottomSheetDialogFragment.statusLiveData.getValue(), statusChooserBottomSheetDialogFragment);
            default:
                Bundle arguments = statusChooserBottomSheetDialogFragment.getArguments();
                SDPObject parcelable = null;
                // Missing arguments and a missing selected_status key both result in null.
                SDPObject selectedStatus = arguments == null ? null : (SDPObject) arguments.getParcelable("selected_status");
                // parcelable is always null, so both branches return null when there is no
                // selection, and otherwise the stored status is returned.
                return selectedStatus == null ? parcelable : selectedStatus;
        }
    }
}
