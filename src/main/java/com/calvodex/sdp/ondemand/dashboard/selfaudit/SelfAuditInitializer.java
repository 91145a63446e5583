/*
 * Supplies two lazily run actions for the self-audits fragment, chosen by the variant number:
 * variant 0 builds an AuditAssetListAdapter from the argument 3 and the fragment, and any other
 * value makes the fragment refresh its pending audits and returns Unit.
 */
package com.calvodex.sdp.ondemand.dashboard.selfaudit;

import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelfAuditInitializer implements Function0 {

    public final int variant;
    public final SelfAuditsFragment fragment;

    public SelfAuditInitializer(SelfAuditsFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return new AuditAssetListAdapter(3, this.fragment);
            default:
                this.fragment.refreshPendingAudits();
                return Unit.INSTANCE;
        }
    }
}
