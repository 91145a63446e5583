/*
 * Keeps the share screen's two button icons in step with the fragment back stack: after each
 * change it looks up the fragment tagged "Request Share Fragment" and uses the i_clear and
 * ic_fab_share pair when that fragment is present, or ic_close and ic_edit when it is not.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view;

import androidx.fragment.app.FragmentManager;
import com.calvodex.sdp.ondemand.R;

public final class RequestShareBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final RequestShareActivity activity;

    public RequestShareBackStackListener(RequestShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        // This tag must match the one passed to replaceFragment in RequestShareFunction, otherwise
        // the lookup never finds the fragment and the edit icons are always shown.
        if (activity.getSupportFragmentManager().findFragmentByTag("Request Share Fragment") != null) {
            activity.setButtonIcons(R.drawable.i_clear, R.drawable.ic_fab_share);
        } else {
            activity.setButtonIcons(R.drawable.ic_close, R.drawable.ic_edit);
        }
    }
}
