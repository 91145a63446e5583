/*
 * Handles keyboard actions on SearchAssetsFragment's search field by starting a new asset load on
 * the fragment.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchAssetsEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchAssetsFragment fragment;

    public SearchAssetsEditorActionListener(SearchAssetsFragment searchAssetsFragment) {
        this.fragment = searchAssetsFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is the IME search action: reload from the first page
        if (actionId == 3) {
            this.fragment.loadAssets(1, false);
        }
        // Returning true for every action, not only search, tells the framework each action was
        // consumed, so no default IME handling runs.
        return true;
    }
}
