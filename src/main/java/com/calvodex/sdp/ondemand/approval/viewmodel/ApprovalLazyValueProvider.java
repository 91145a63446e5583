/*
 * Hands out lazily built values for screens across the app, chosen by an integer kind fixed at
 * construction, in the shape of the Kotlin no-argument function that lazy initializers accept.
 * Most kinds return the API service from ApiService.Companion.create(). The rest return a new
 * adapter, a new empty list, a constant false, or the status-change reason flag from the app's
 * settings. invoke returns Object, so each caller must cast to the type its kind yields; a
 * mismatched kind and cast fails with ClassCastException when the value is first used.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel;

import com.calvodex.sdp.ondemand.AppDelegate;
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter;
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeTemplateFieldItemsAdapter;
import com.calvodex.sdp.ondemand.portals.model.GeneralSettingsResponse;
import com.calvodex.sdp.ondemand.portals.model.Permissions;
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.CostDetailsListAdapter;
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetViewModel;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ApprovalLazyValueProvider implements Function0 {
    /**
     * Selects the switch branch in invoke and never changes after construction, so every call on
     * one instance yields the same kind of value.
     */
    public final int kind;

    public ApprovalLazyValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 28 each have a case; any other value, such as 29 or -1, falls to the default
        // and gets the API service.
        switch (this.kind) {
            case 0:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    // Kinds 0, 2 to 4, 7 to 10, 17, 18 and 20 to 27 all reach this same
                    // ApiService.Companion.create() call, so they differ only in which caller
                    // holds them.
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 1:
                // Each call builds a new adapter, so two providers of kind 1 never hand out the
                // same instance.
                return new AuditAssetListAdapter(2, null);
            case 2:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 3:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 4:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 5:
                return new ChangeTemplateFieldItemsAdapter(null);
            case 6:
                // A fixed Boolean.FALSE, already boxed to fit the Object return.
                return Boolean.FALSE;
            case 7:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 8:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 9:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 10:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 11:
                // Kinds 11 and 28 both yield a new CostDetailsListAdapter, a separate instance per
                // call.
                return new CostDetailsListAdapter();
            case 12:
                // Kinds 12 to 16 each give a new empty ArrayList, so holders of different
                // providers start with lists they do not share and can fill independently.
                return new ArrayList<>();
            case 13:
                return new ArrayList<>();
            case 14:
                return new ArrayList<>();
            case 15:
                return new ArrayList<>();
            case 16:
                return new ArrayList<>();
            case 17:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 18:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 19:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    // Read from AppDelegate at the moment invoke runs, not when the provider is
                    // built.
                    Permissions permissions = AppDelegate.getInstance().getPermissions();
                    GeneralSettingsResponse.GeneralSetting generalSettings;
                    GeneralSettingsResponse.GeneralSetting.RequestOptions requestOptions;
                    GeneralSettingsResponse.GeneralSetting.RequestOptions.StatusChange statusChange;
                    boolean mandateReason;
                    // Each link (permissions, general settings, request options, status change) is
                    // tested in order and the first null gives false; for example, settings
                    // present but request options null yields false rather than an exception.
                    if (permissions != null && (generalSettings = permissions.getGeneralSettings()) != null
                            && (requestOptions = generalSettings.getRequestOptions()) != null
                            && (statusChange = requestOptions.getStatusChange()) != null) {
                        mandateReason = statusChange.getMandateReason();
                    } else {
                        mandateReason = false;
                    }
                    // The boolean is autoboxed to Boolean for the Object return.
                    return mandateReason;
                }
            case 20:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 21:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 22:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 23:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 24:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 25:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 26:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
            case 27:
                // Kind 27 gives the service the notes sheet's view model builds for itself.
                return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
            case 28:
                return new CostDetailsListAdapter();
            default:
                {
                    AppDelegate instance = AppDelegate.getInstance();
                    return com.calvodex.sdp.ondemand.apiservice.ApiService.Companion.create();
                }
        }
    }
}
