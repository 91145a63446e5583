/*
 * Routes values passed to it by the kind code given at construction. Kinds 0 and 1 treat the value
 * as a list and submit it to the options adapter. Kind 2 and any other kind treat it as a network
 * state and hand it to the fragment. Each call returns Unit.
 */
package com.calvodex.sdp.ondemand.change.statuschange;

import com.calvodex.sdp.ondemand.apiservice.NetworkState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StatusOptionsCallback implements Function1 {
    public final int kind;
    public final ChangeStageStatusFieldOptionsBottomSheetFragment fragment;

    public StatusOptionsCallback(ChangeStageStatusFieldOptionsBottomSheetFragment changeStageStatusFieldOptionsBottomSheetFragment, int i) {
        this.kind = i;
        this.fragment = changeStageStatusFieldOptionsBottomSheetFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            // A value of the wrong type for its kind fails the cast with a ClassCastException.
            case 0:
                ((ChangeStatusFieldOptionsAdapter) this.fragment.optionsAdapter.getValue()).submitList((List) obj);
                return Unit.INSTANCE;
            case 1:
                ((ChangeStatusFieldOptionsAdapter) this.fragment.optionsAdapter.getValue()).submitList((List) obj);
                return Unit.INSTANCE;
            case 2:
                this.fragment.handleNetworkState((NetworkState) obj);
                return Unit.INSTANCE;
            default:
                this.fragment.handleNetworkState((NetworkState) obj);
                return Unit.INSTANCE;
        }
    }
}
