/*
 * Publishes the list given at construction through one of two view-model LiveData fields and
 * returns Unit. Indicator 0 uses resourceListLiveData and any other value uses
 * otherResourceListLiveData.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FafrListUpdater implements Function0 {
    public final int indicator;
    public final RequestFafrViewModel viewModel;
    public final ArrayList resourcesToEnable;

    public FafrListUpdater(RequestFafrViewModel requestFafrViewModel, ArrayList arrayList, int i) {
        this.indicator = i;
        this.viewModel = requestFafrViewModel;
        this.resourcesToEnable = arrayList;
    }

    @Override
    public final Object invoke() {
        switch (indicator) {
            case 0:
                // The posted value is the same list reference held by this object, so observers
                // and the caller share one list.
                this.viewModel.resourceListLiveData.postValue(this.resourcesToEnable);
                return Unit.INSTANCE;
            default:
                this.viewModel.otherResourceListLiveData.postValue(this.resourcesToEnable);
                return Unit.INSTANCE;
        }
    }
}
