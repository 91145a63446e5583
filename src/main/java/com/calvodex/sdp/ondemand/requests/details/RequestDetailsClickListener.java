/*
 * Click listener on the request details fragment: type 0 opens RequestDetailActivity for the
 * request_id carried by the stored intent and sets is_online_data to true, and any other type
 * starts the stored intent unchanged.
 */
package com.calvodex.sdp.ondemand.requests.details;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class RequestDetailsClickListener implements View.OnClickListener {
    // Selects which of the shared click actions this listener runs.
    public final int type;
    public final RequestDetailsFragment fragment;
    public final Intent intent;

    public RequestDetailsClickListener(RequestDetailsFragment requestDetailsFragment, Intent intent, int type) {
        this.type = type;
        this.fragment = requestDetailsFragment;
        this.intent = intent;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Fragment requestDetailsFragment = this.fragment;
        Intent intent = this.intent;
        switch (type) {
            case 0:
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the click arrives.
                Intent detailIntent = new Intent(requestDetailsFragment.requireContext(), RequestDetailActivity.class);
                // Only request_id is copied, so other extras of the stored intent are not passed
                // on. If the intent has no request_id, getStringExtra returns null and null is
                // put.
                detailIntent.putExtra("request_id", intent.getStringExtra("request_id"));
                detailIntent.putExtra("is_online_data", true);
                requestDetailsFragment.startActivity(detailIntent);
                return;
            default:
                // The intent is started exactly as the caller built it, with no extras or flags
                // added here.
                requestDetailsFragment.startActivity(intent);
                return;
        }
    }
}
