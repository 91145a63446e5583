/*
 * Posts the FafrAddOptionRemoveOption given at construction to the view model's
 * optionUpdateLiveData and returns Unit. The indicator has no effect on the outcome: 0, 1, 2 and
 * every other value post the same object to the same field.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel;

import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FafrOptionUpdater implements Function0 {
    public final int indicator;
    public final RequestFafrViewModel viewModel;
    public final FafrAddOptionRemoveOption optionsToUpdate;

    public FafrOptionUpdater(RequestFafrViewModel requestFafrViewModel, FafrAddOptionRemoveOption fafrAddOptionRemoveOption, int i) {
        this.indicator = i;
        this.viewModel = requestFafrViewModel;
        this.optionsToUpdate = fafrAddOptionRemoveOption;
    }

    @Override
    public final Object invoke() {
        // postValue hands the value to the main thread, so observers receive it after invoke
        // returns; if several updaters post before that happens, only the last object is
        // delivered.
        switch (indicator) {
            case 0:
                this.viewModel.optionUpdateLiveData.postValue(this.optionsToUpdate);
                return Unit.INSTANCE;
            case 1:
                this.viewModel.optionUpdateLiveData.postValue(this.optionsToUpdate);
                return Unit.INSTANCE;
            case 2:
                this.viewModel.optionUpdateLiveData.postValue(this.optionsToUpdate);
                return Unit.INSTANCE;
            default:
                this.viewModel.optionUpdateLiveData.postValue(this.optionsToUpdate);
                return Unit.INSTANCE;
        }
    }
}
