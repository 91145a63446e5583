/*
 * Returns a value for the associate-checklist activity based on type: type 0 creates a new
 * ChecklistTemplateAdapter bound to the activity, and any other type calls
 * onSelectionChanged(true) on it and returns Unit.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view;

import com.calvodex.sdp.ondemand.requests.checklist.adapter.ChecklistTemplateAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AssociateChecklistInvoker implements Function0 {
    // Selects which of the shared actions this function runs.
    public final int type;
    public final AssociateChecklistActivity activity;

    public AssociateChecklistInvoker(AssociateChecklistActivity associateChecklistActivity, int type) {
        this.type = type;
        this.activity = associateChecklistActivity;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        AssociateChecklistActivity associateChecklistActivity = this.activity;
        switch (type) {
            case 0:
                int flags = AssociateChecklistActivity.DEFAULT_FLAGS;
                // Each invoke with type 0 builds a fresh adapter, so a caller that needs a single
                // shared adapter has to keep the first result.
                return new ChecklistTemplateAdapter(associateChecklistActivity);
            default:
                int defaultFlags = AssociateChecklistActivity.DEFAULT_FLAGS;
                // The argument is fixed to true here, and Unit.INSTANCE is returned so the result
                // fits Function0's Object return type.
                associateChecklistActivity.onSelectionChanged(true);
                return Unit.INSTANCE;
        }
    }
}
