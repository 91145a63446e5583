/*
 * Supplies lazily built parts of the acknowledgment list activity, with the type picking which
 * one: the list adapter, a ConcatAdapter that joins that adapter with the footer adapter, the
 * filter labels from a string array resource, or a reload of the first page. The first three
 * return a value and the last works as an action returning Unit.
 */
package com.calvodex.sdp.ondemand.asset.view;

import androidx.recyclerview.widget.ConcatAdapter;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.asset.adapter.AcknowledgmentListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AssetAcknowledgmentListProvider implements Function0 {
    public final int type;
    public final AssetAcknowledgmentListActivity activity;

    public AssetAcknowledgmentListProvider(AssetAcknowledgmentListActivity acknowledgmentListActivity, int type) {
        this.type = type;
        this.activity = acknowledgmentListActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        AssetAcknowledgmentListActivity acknowledgmentListActivity = this.activity;
        switch (i) {
            case 0:
                {
                    int position = AssetAcknowledgmentListActivity.DEFAULT_POSITION;
                    // The activity itself is handed to the adapter it will display.
                    return new AcknowledgmentListAdapter(acknowledgmentListActivity);
                }
            case 1:
                {
                    int position = AssetAcknowledgmentListActivity.DEFAULT_POSITION;
                    // ConcatAdapter lays out its adapters in the order given, so acknowledgment
                    // rows come first and the footer rows follow them.
                    return new ConcatAdapter(acknowledgmentListActivity.getAcknowledgmentAdapter(), acknowledgmentListActivity.getFooterAdapter());
                }
            case 2:
                {
                    int position = AssetAcknowledgmentListActivity.DEFAULT_POSITION;
                    return acknowledgmentListActivity.getResources().getStringArray(R.array.acknowledgement_filter_types);
                }
            default:
                {
                    int position = AssetAcknowledgmentListActivity.DEFAULT_POSITION;
                    // Any type above 2 lands here: it asks for page 1 with both boolean flags
                    // false.
                    acknowledgmentListActivity.loadPage(1, false, false);
                    return Unit.INSTANCE;
                }
        }
    }
}
