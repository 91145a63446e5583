/*
 * Creates the adapters for TechnicianAssetAuditsActivity's audit list. Case 0 builds the
 * TechnicianFenteTroListAdapter bound to the activity. Any other caseId puts the activity's lazily
 * held list adapter, followed by its footer adapter, into a ConcatAdapter.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import androidx.recyclerview.widget.ConcatAdapter;

import com.calvodex.sdp.ondemand.asset.fentetro.adapter.TechnicianFenteTroListAdapter;

import kotlin.jvm.functions.Function0;

public final class TechnicianAuditAdapterProvider implements Function0 {
    // Selects which adapter this instance creates.
    public final int caseId;
    public final TechnicianAssetAuditsActivity activity;

    public TechnicianAuditAdapterProvider(TechnicianAssetAuditsActivity technicianAssetAuditsActivity, int caseId) {
        this.caseId = caseId;
        this.activity = technicianAssetAuditsActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                TechnicianAssetAuditsActivity technicianAssetAuditsActivity = this.activity;
                return new TechnicianFenteTroListAdapter(technicianAssetAuditsActivity);
            default:
                TechnicianAssetAuditsActivity technicianAssetAuditsActivity2 = this.activity;
                // Reading the value of auditListAdapterDelegate builds the list adapter on first
                // use, so repeated reads return that one adapter, which is then placed ahead of
                // the footer.
                return new ConcatAdapter((TechnicianFenteTroListAdapter) technicianAssetAuditsActivity2.auditListAdapterDelegate.getValue(), technicianAssetAuditsActivity2.footerAdapter);
        }
    }
}
