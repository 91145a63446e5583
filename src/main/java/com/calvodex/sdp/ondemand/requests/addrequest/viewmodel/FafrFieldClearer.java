/*
 * Posts a field name to the view model's clearFieldLiveData and returns Unit: indicator 0 posts
 * priority and any other value posts editor.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FafrFieldClearer implements Function0 {
    public final int indicator;
    public final RequestFafrViewModel viewModel;

    public FafrFieldClearer(RequestFafrViewModel requestFafrViewModel, int i) {
        this.indicator = i;
        this.viewModel = requestFafrViewModel;
    }

    @Override
    public final Object invoke() {
        // postValue delivers to observers later on the main thread; if several posts happen before
        // delivery, only the last value is seen.
        switch (indicator) {
            case 0:
                this.viewModel.clearFieldLiveData.postValue("priority");
                return Unit.INSTANCE;
            default:
                this.viewModel.clearFieldLiveData.postValue("editor");
                return Unit.INSTANCE;
        }
    }
}
