/*
 * Supplies PendingAssetsFragment's list adapters. Case 0 creates the AuditAssetListAdapter for the
 * fragment, and any other caseId joins the fragment's lazily created list adapter with its footer
 * in one ConcatAdapter.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import androidx.recyclerview.widget.ConcatAdapter;

import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter;

import kotlin.jvm.functions.Function0;

public final class PendingAssetsAdapterProvider implements Function0 {
    // Selects which adapter this instance creates.
    public final int caseId;
    public final PendingAssetsFragment fragment;

    public PendingAssetsAdapterProvider(PendingAssetsFragment pendingAssetsFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = pendingAssetsFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                PendingAssetsFragment pendingAssetsFragment = this.fragment;
                // The leading 1 goes straight to the adapter; the search screen builds its adapter
                // with the same value.
                return new AuditAssetListAdapter(1, pendingAssetsFragment);
            default:
                return new ConcatAdapter((AuditAssetListAdapter) this.fragment.adapterLazy.getValue(), this.fragment.footerAdapter);
        }
    }
}
