package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel;

import com.calvodex.sdp.ondemand.AppDelegate;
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
                // The type value picks which view model class the held view model is cast to, so a
                // mismatched pair throws ClassCastException on the first call rather than at
                // construction.
                return ApiService.Companion.create(((AddAuditViewModel) baseViewModel).getAppDelegate$app_odRelease().getApiClient());
            case 1:
                return ApiService.Companion.create(((FenteTroDetailViewModel) baseViewModel).getAppDelegate$app_odRelease().getApiClient());
            case 2:
                return ApiService.Companion.create(((FenteTroSiteDetailViewModel) baseViewModel).getAppDelegate$app_odRelease().getApiClient());
            case 3:
                return ApiService.Companion.create(((AuditAssetsViewModel) baseViewModel).getAppDelegate$app_odRelease().getApiClient());
            case 4:
                return ApiService.Companion.create(((SearchAssetsViewModel) baseViewModel).getAppDelegate$app_odRelease().getApiClient());
            case 5:
                // This view model reaches the API client through getApplication() cast to
                // AppDelegate, not through the accessor the other view models expose.
                return ApiService.Companion.create(((AppDelegate) ((SelfFenteTroViewModel) baseViewModel).getApplication()).getApiClient());
            // Every type outside 0 to 5 falls through here, so any unknown value is treated as a
            // technician audits view model.
            default:
                return ApiService.Companion.create(((TechnicianAssetAuditsViewModel) baseViewModel).getAppDelegate$app_odRelease().getApiClient());
        }
    }
}
