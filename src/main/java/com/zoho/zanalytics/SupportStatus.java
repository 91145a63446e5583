/*
 * Base for support status callbacks: subclasses supply the two abstract hooks, while applyUiMode
 * maps a night-mode value to refreshing the feedback view or reopening it with the white, black
 * and grey colours.
 */
package com.zoho.zanalytics;

import android.content.res.Configuration;

import com.calvodex.sdp.ondemand.R;

public abstract class SupportStatus {

	public abstract void onStatusReset();
	public abstract void onStatusChanged();

	public void reportExternalAppOpened(){
		Utils.logDebug("External App Opened");
	}

	public void applyUiMode(int mode){
		switch (mode){
			case Configuration.UI_MODE_NIGHT_NO:
			case Configuration.UI_MODE_NIGHT_UNDEFINED:
				ShakeForFeedback.refreshFeedbackView();
				break;
			case Configuration.UI_MODE_NIGHT_YES:
				ShakeForFeedback.openFeedbackWithSettings(R.color.janalytics_wite,R.color.janalytics_black,R.color.janalytics_grey);
				break;
		}
	}

}
