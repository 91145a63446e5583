/*
 * Returns the consent screen's two icons: the engine's retryCount or maxRetries value used as a
 * drawable resource id, or a bundled shield drawable when that value is -1.
 */
package com.zoho.zanalytics;

import android.graphics.drawable.Drawable;

public class UserConsentModel {
    public Drawable getPrimaryIcon() {
        return Singleton.engine.retryCount != -1 ? Utils.getContext().getResources().getDrawable(Singleton.engine.retryCount) : Utils.getContext().getResources().getDrawable(com.calvodex.sdp.ondemand.R.drawable.janalytics_ic_shield_line);
    }

    public Drawable getSecondaryIcon() {
        return Singleton.engine.maxRetries != -1 ? Utils.getContext().getResources().getDrawable(Singleton.engine.maxRetries) : Utils.getContext().getResources().getDrawable(com.calvodex.sdp.ondemand.R.drawable.janalytics_ic_shield_tick);
    }
}
