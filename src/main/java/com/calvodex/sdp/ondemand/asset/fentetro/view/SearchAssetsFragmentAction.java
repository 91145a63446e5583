/*
 * Provides SearchAssetsFragment's lazy adapters and its load-more callback, chosen by caseId. Case
 * 0 creates the asset list adapter, case 1 loads the page after the adapter's current one, and any
 * other value joins the list adapter and footer in a ConcatAdapter.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import androidx.recyclerview.widget.ConcatAdapter;

import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SearchAssetsFragmentAction implements Function0 {
    // Selects which of the fragment's actions this instance runs.
    public final int caseId;
    public final SearchAssetsFragment fragment;

    public SearchAssetsFragmentAction(SearchAssetsFragment searchAssetsFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = searchAssetsFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                SearchAssetsFragment searchAssetsFragment = this.fragment;
                return new AuditAssetListAdapter(1, searchAssetsFragment);
            case 1:
                SearchAssetsFragment searchAssetsFragment2 = this.fragment;
                // The next page is taken from the adapter, not from a fragment field. If the
                // adapter reports page 2, this loads page 3 with true, whereas the search key
                // loads page 1 with false.
                searchAssetsFragment2.loadAssets(((AuditAssetListAdapter) searchAssetsFragment2.adapterLazy.getValue()).getCurrentPage() + 1, true);
                return Unit.INSTANCE;
            default:
                return new ConcatAdapter((AuditAssetListAdapter) this.fragment.adapterLazy.getValue(), this.fragment.footerAdapter);
        }
    }
}
