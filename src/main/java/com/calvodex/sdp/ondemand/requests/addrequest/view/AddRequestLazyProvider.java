package com.calvodex.sdp.ondemand.requests.addrequest.view;

import com.calvodex.sdp.ondemand.requests.addrequest.adapter.AddRequestAttachmentsAdapter;
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.AddRequestMultiSelectAdapter;
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData;
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem;
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel;
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModelFactory;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builds the screen's lazily created objects, chosen by indicator; every branch reads from the
 * same view model.
 */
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
                return new AddRequestAttachmentsAdapter(this.activity, this.activity.getAddRequestViewModel().attachments);
            case 1:
                return new AddRequestMultiSelectAdapter("configuration_items", this.activity,
                        this.activity.getAddRequestViewModel().getConfigurationItems(),
                        this.activity.getAddRequestViewModel().selectedConfigurationItems);
            case 2:
                {
                    // Applies a status change that was held back until now; when there is none,
                    // nothing changes.
                    AddRequestDataItem item = this.activity.getAddRequestViewModel().pendingStatus;
                    Unit unit;
                    if (item == null) {
                        unit = Unit.INSTANCE;
                    } else {
                        // 239 is the default-argument mask: only the fifth argument is given
                        this.activity.getAddRequestViewModel().setFieldData("status",
                                new AddRequestData(null, null, null, null, item, null, null, null, 239, null));
                        // Refreshed after setFieldData so the view shows the new status value.
                        this.activity.refreshField("status");
                        Map map = this.activity.getAddRequestViewModel().pendingFieldMap;
                        // The pending field map replaces the current one only together with the
                        // status, so both change as a pair.
                        this.activity.getAddRequestViewModel().fieldMap = map;
                        AddRequestViewModel model = this.activity.getAddRequestViewModel();
                        // Both pending values are cleared so a second invoke does not apply the
                        // same status again.
                        model.pendingStatus = null;
                        model.pendingFieldMap = null;
                        unit = Unit.INSTANCE;
                    }
                    return unit;
                }
            case 3:
                return new RequestFafrViewModelFactory(this.activity.getAddRequestViewModel());
            case 4:
                return new AddRequestMultiSelectAdapter("assets", this.activity,
                        this.activity.getAddRequestViewModel().getAssets(),
                        this.activity.getAddRequestViewModel().selectedAssets);
            // Indicators 5 and above build the space selector.
            default:
                return new AddRequestMultiSelectAdapter("space", this.activity,
                        this.activity.getAddRequestViewModel().getSpaces(),
                        this.activity.getAddRequestViewModel().selectedSpaces);
        }
    }
}
