/*
 * Supplier whose only state is the actionId fixed at construction. Each invoke builds or fetches
 * its value anew, and nothing is cached between calls.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view;

import com.calvodex.sdp.ondemand.apiservice.ApiClient;
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogTimerAdapter;

import kotlin.jvm.functions.Function0;

/**
 * actionId 0 creates the timer-list adapter. Ids 1 to 6 and the default all return the API
 * service of the current portal.
 */
public final class WorklogAdapterSupplier implements Function0 {
    /**
     * Set once in the constructor and read on every invoke to pick the branch.
     */
    public final int actionId;

    public WorklogAdapterSupplier(int actionId) {
        this.actionId = actionId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (actionId) {
            case 0: {
                // Each call makes a new WorklogTimerAdapter, so a caller that needs one shared
                // adapter must keep the instance it gets back.
                return new WorklogTimerAdapter();
            }
            // Cases 1 to 6 match the default exactly, and each calls ApiClient.getApiService()
            // again rather than reusing an earlier result.
            case 1: {
                return ApiClient.getApiService();
            }
            case 2: {
                return ApiClient.getApiService();
            }
            case 3: {
                return ApiClient.getApiService();
            }
            case 4: {
                return ApiClient.getApiService();
            }
            case 5: {
                return ApiClient.getApiService();
            }
            case 6: {
                return ApiClient.getApiService();
            }
            default: {
                return ApiClient.getApiService();
            }
        }
    }
}
