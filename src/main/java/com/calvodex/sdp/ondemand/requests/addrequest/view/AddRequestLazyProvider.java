/*
 * Builds, for the add-request activity, objects derived from its view model. Indicator 0 gives the
 * attachments adapter; 1, 4 and any other value give multi-select adapters for configuration
 * items, assets and space; 3 gives a RequestFafrViewModelFactory. Case 2 applies a pending status
 * change held in the view model and returns Unit. Each multi-select adapter gets false as its last
 * argument when its field key is in the view model's non-editable set, and its list is cast to
 * ArrayList, so the view model must supply one.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view;

import com.calvodex.sdp.ondemand.requests.addrequest.adapter.AddRequestAttachmentsAdapter;
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.AddRequestMultiSelectAdapter;
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData;
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem;
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel;
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModelFactory;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AddRequestLazyProvider implements Function0<Object> {
    public final int indicator;
    public final AddRequestActivity activity;

    public AddRequestLazyProvider(AddRequestActivity addRequestActivity, int indicator) {
        this.indicator = indicator;
        this.activity = addRequestActivity;
    }

    @Override
    public final Object invoke() {
        switch (indicator) {
            case 0:
                return new AddRequestAttachmentsAdapter(this.activity, this.activity.getAddRequestViewModel().getAttachments());
            case 1:
                // The same key is passed as the adapter's field name and looked up in the
                // non-editable set; for example, if the set contains configuration_items, the last
                // argument is false.
                return new AddRequestMultiSelectAdapter("configuration_items", this.activity,
                        (ArrayList) this.activity.getAddRequestViewModel().getConfigurationItemsFn(),
                        !this.activity.getAddRequestViewModel().getNonEditableFields().contains("configuration_items"));
            case 2:
                {
                    // A null pending status means nothing is waiting, so this case returns Unit
                    // without touching the form or the field map.
                    AddRequestDataItem item = this.activity.getAddRequestViewModel().getPendingStatus();
                    Unit unit;
                    if (item == null) {
                        unit = Unit.INSTANCE;
                    } else {
                        // Only the fifth argument, the status item, is given
                        this.activity.getAddRequestViewModel().updateFormValue("status",
                                new AddRequestData(null, null, null, null, item, null, null, null));
                        // Refreshed after updateFormValue so the view shows the new status value.
                        this.activity.refreshField("status");
                        // The pending field map becomes the current field map only after the
                        // status has been written and refreshed.
                        Map map = this.activity.getAddRequestViewModel().getPendingFieldMap();
                        this.activity.getAddRequestViewModel().setFieldMap(map);
                        AddRequestViewModel model = this.activity.getAddRequestViewModel();
                        // Clearing both pending values means a later call finds a null status and
                        // does nothing, so the change is applied once.
                        model.setPendingStatus(null);
                        model.setPendingFieldMap(null);
                        unit = Unit.INSTANCE;
                    }
                    return unit;
                }
            case 3:
                return new RequestFafrViewModelFactory(this.activity.getAddRequestViewModel());
            case 4:
                return new AddRequestMultiSelectAdapter("assets", this.activity,
                        (ArrayList) this.activity.getAddRequestViewModel().getAssetsFn(),
                        !this.activity.getAddRequestViewModel().getNonEditableFields().contains("assets"));
            // Any indicator other than 0 to 4 reaches this branch and gets the space adapter.
            default:
                return new AddRequestMultiSelectAdapter("space", this.activity,
                        (ArrayList) this.activity.getAddRequestViewModel().getSpaces(),
                        !this.activity.getAddRequestViewModel().getNonEditableFields().contains("space"));
        }
    }
}
