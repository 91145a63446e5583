package com.calvodex.sdp.ondemand.requests.worklog.view;

import com.calvodex.sdp.ondemand.AppDelegate;
import com.calvodex.sdp.ondemand.apiservice.ApiClient;
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogTimerAdapter;

import kotlin.jvm.functions.Function0;

/**
 * actionId 0 creates the timer-list adapter. Ids 1 to 6 and the default all return the API
 * service of the current portal.
 */
public final class WorklogAdapterSupplier implements Function0 {
    public final /* synthetic */ int actionId;

    public /* synthetic */ WorklogAdapterSupplier(int i) {
        this.actionId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.actionId;
        switch (i) {
            case 0: {
                // Reads a static field without using it; the value is discarded.
                int defaultPage = WorklogTimerActivity.DEFAULT_PAGE;
                return new WorklogTimerAdapter();
            }
            // Cases 1 through 6 match the default exactly, so any id other than 0 behaves the
            // same.
            case 1: {
                AppDelegate appDelegate = AppDelegate.getInstance();
                return ApiClient.getApiService();
            }
            case 2: {
                AppDelegate appDelegate = AppDelegate.getInstance();
                return ApiClient.getApiService();
            }
            case 3: {
                AppDelegate appDelegate = AppDelegate.getInstance();
                return ApiClient.getApiService();
            }
            case 4: {
                AppDelegate appDelegate = AppDelegate.getInstance();
                return ApiClient.getApiService();
            }
            case 5: {
                AppDelegate appDelegate = AppDelegate.getInstance();
                return ApiClient.getApiService();
            }
            case 6: {
                AppDelegate appDelegate = AppDelegate.getInstance();
                return ApiClient.getApiService();
            }
            default: {
                AppDelegate appDelegate = AppDelegate.getInstance();
                return ApiClient.getApiService();
            }
        }
    }
}
