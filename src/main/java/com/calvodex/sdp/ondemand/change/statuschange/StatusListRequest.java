/*
 * Builds and sends one of two change status list requests through the API service, chosen by the
 * kind code given at construction: kind 0 asks for the change's transitions, and any other kind
 * asks for the task status list. The function receives the OAuth token as its argument and builds
 * the same list_info input for both kinds. It then returns whatever the service call returns,
 * passing the portal name, the stored identifier, the input and the token.
 */
package com.calvodex.sdp.ondemand.change.statuschange;

import com.calvodex.sdp.ondemand.apiservice.ApiService;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class StatusListRequest implements Function1 {
    public final int kind;
    public final String totalRequestID;
    public final ChangeStatusChangeViewModel viewModel;

    public StatusListRequest(ChangeStatusChangeViewModel changeStatusChangeViewModel, String str, int i) {
        this.kind = i;
        this.viewModel = changeStatusChangeViewModel;
        this.totalRequestID = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a String; any other type fails this cast with a ClassCastException.
        String oAuthToken = (String) obj;
        switch (this.kind) {
            case 0: {
                // The input asks for at most 100 rows and a search on the name field with a like
                // condition.
                String inputData = com.google.android.gms.internal.mlkit_common.a_2.n(MapsKt.mapOf(TuplesKt.to("list_info",
                        MapsKt.mapOf(com.google.android.gms.internal.mlkit_common.a_2.u(1, oAuthToken, "oAuthToken",
                        "start_index"), TuplesKt.to("row_count", Integer.valueOf(100)),
                        TuplesKt.to("search_criteria",
                        MapsKt.mapOf(TuplesKt.to("field", "name"), TuplesKt.to("condition", "like"),
                        TuplesKt.to("values", new String[]{""})))))), "toJson(...)");
                ChangeStatusChangeViewModel viewModel = this.viewModel;
                return ((ApiService) viewModel.getApiService()).getChangeTransitions(viewModel.getPortalName$app_odRelease(), this.totalRequestID, inputData, oAuthToken);
            }
            default: {
                String inputData = com.google.android.gms.internal.mlkit_common.a_2.n(MapsKt.mapOf(TuplesKt.to("list_info",
                        MapsKt.mapOf(com.google.android.gms.internal.mlkit_common.a_2.u(1, oAuthToken, "oAuthToken",
                        "start_index"), TuplesKt.to("row_count", Integer.valueOf(100)),
                        TuplesKt.to("search_criteria",
                        MapsKt.mapOf(TuplesKt.to("field", "name"), TuplesKt.to("condition", "like"),
                        TuplesKt.to("values", new String[]{""})))))), "toJson(...)");
                ChangeStatusChangeViewModel viewModel = this.viewModel;
                // Only the endpoint differs from the branch above; the portal name, identifier,
                // input and token are passed the same way.
                return ((ApiService) viewModel.getApiService()).getTaskStatusList(viewModel.getPortalName$app_odRelease(), this.totalRequestID, inputData, oAuthToken);
            }
        }
    }
}
