package com.calvodex.sdp.ondemand.requests.details.share.view;

import androidx.fragment.app.FragmentManager;
import com.calvodex.sdp.ondemand.R;

/**
 * Restores the fab icons after a back stack change from which share fragment is present.
 */
public final class RequestShareBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final RequestShareActivity activity;

    public RequestShareBackStackListener(RequestShareActivity requestShareActivity) {
        this.activity = requestShareActivity;
    }

    @Override
    public final void onBackStackChanged() {
        int flags = RequestShareActivity.DEFAULT_VALUE;
        RequestShareActivity requestShareActivity = this.activity;
        // Looks up the same tag used when the share fragment is added; any other state gets the
        // details icons.
        if (requestShareActivity.getSupportFragmentManager().findFragmentByTag("Request Share Fragment") != null) {
            requestShareActivity.setButtonIcons(R.drawable.i_clear, R.drawable.ic_fab_share);
        } else {
            requestShareActivity.setButtonIcons(R.drawable.ic_close, R.drawable.ic_edit);
        }
    }
}
