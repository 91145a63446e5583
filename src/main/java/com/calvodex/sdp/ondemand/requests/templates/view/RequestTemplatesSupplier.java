/*
 * Zero-argument function bound to a RequestTemplatesFragment. actionId 0 asks the view model for
 * more incident templates and returns Unit, and any other id returns a ConcatAdapter.
 */
package com.calvodex.sdp.ondemand.requests.templates.view;

import androidx.recyclerview.widget.ConcatAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RequestTemplatesSupplier implements Function0 {
    public final /* synthetic */ int actionId;
    public final /* synthetic */ RequestTemplatesFragment fragment;

    public /* synthetic */ RequestTemplatesSupplier(RequestTemplatesFragment requestTemplatesFragment, int i) {
        this.actionId = i;
        this.fragment = requestTemplatesFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.actionId;
        RequestTemplatesFragment requestTemplatesFragment = this.fragment;
        switch (i) {
            case 0:
                // Requests use the current search query and start one past
                // templateListAdapter.e(), so 20 gives 21, with the final flag set to true.
                requestTemplatesFragment.getViewModel().getIncidentTemplates(requestTemplatesFragment.searchQuery, requestTemplatesFragment.templateListAdapter.e() + 1, true);
                return Unit.INSTANCE;
            default:
                // ConcatAdapter shows its child adapters in the given order, so template rows come
                // before the footer. Each call makes a new instance.
                return new ConcatAdapter(requestTemplatesFragment.templateListAdapter, requestTemplatesFragment.footerAdapter);
        }
    }
}
