/*
 * Supplies the adapters for FenteTroConfiguredSitesFragment's site list. Case 0 creates the
 * AuditSiteListAdapter bound to the fragment, and any other caseId joins the fragment's lazily
 * held site list adapter with its footer adapter.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import androidx.recyclerview.widget.ConcatAdapter;

import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditSiteListAdapter;

import kotlin.jvm.functions.Function0;

public final class ConfiguredSitesAdapterProvider implements Function0 {
    // Selects which adapter this instance creates.
    public final int caseId;
    public final FenteTroConfiguredSitesFragment fragment;

    public ConfiguredSitesAdapterProvider(FenteTroConfiguredSitesFragment fenteTroConfiguredSitesFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fenteTroConfiguredSitesFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                FenteTroConfiguredSitesFragment fenteTroConfiguredSitesFragment = this.fragment;
                return new AuditSiteListAdapter(fenteTroConfiguredSitesFragment);
            default:
                // Getting the value of siteListAdapterLazy builds the list adapter if it does not
                // exist yet, and the list sits above the footer.
                return new ConcatAdapter((AuditSiteListAdapter) this.fragment.siteListAdapterLazy.getValue(), this.fragment.footerAdapter);
        }
    }
}
