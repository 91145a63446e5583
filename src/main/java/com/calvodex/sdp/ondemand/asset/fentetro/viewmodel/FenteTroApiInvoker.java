package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel;

import com.calvodex.sdp.ondemand.AppDelegate;
import com.calvodex.sdp.ondemand.apiservice.ApiClient;
import com.calvodex.sdp.ondemand.apiservice.ApiService;
import com.calvodex.sdp.ondemand.utils.BaseViewModel;

import kotlin.jvm.functions.Function0;

/** Creates the ApiService used by one of the asset audit view models, chosen by type. */
public final class FenteTroApiInvoker implements Function0 {
    public final int type;
    public final BaseViewModel viewModel;

    public FenteTroApiInvoker(BaseViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        BaseViewModel baseViewModel = this.viewModel;
        switch (i) {
            case 0:
                // Every type gets the service on the current portal's client (ApiClient); the type
                // only names the view model asking for it.
                return ApiService.Companion.create(ApiClient.getClient());
            case 1:
                return ApiService.Companion.create(ApiClient.getClient());
            case 2:
                return ApiService.Companion.create(ApiClient.getClient());
            case 3:
                return ApiService.Companion.create(ApiClient.getClient());
            case 4:
                return ApiService.Companion.create(ApiClient.getClient());
            case 5:
                return ApiService.Companion.create(ApiClient.getClient());
            // Every type outside 0 to 5 falls through here (the technician audits view model).
            default:
                return ApiService.Companion.create(ApiClient.getClient());
        }
    }
}
