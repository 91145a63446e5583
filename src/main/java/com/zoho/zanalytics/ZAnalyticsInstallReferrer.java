/*
 * Handles install-referrer broadcasts. The referrer extra is URL-decoded as UTF-8, split on & into
 * pairs and then on = into keys and values. The pairs are recorded as a JAnalyticsCampaignData
 * event unless their map text exceeds 10000 characters. They are also handed to the application if
 * it implements InstallReferrerListener.
 */
package com.zoho.zanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.HashMap;

class ZAnalyticsInstallReferrer extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.logDebug("Install Referrer Received");
		try{
			Bundle b = intent.getExtras();
			if(b != null){
				String refData = b.getString("referrer");
				// A missing referrer extra makes decode throw; the catch below only logs it.
				refData = URLDecoder.decode(refData,"utf-8");
				if(refData != null && !refData.isEmpty()){
					String[] parts = refData.split("&");
					HashMap<String, String> params = new HashMap<String, String>();
					for(String part : parts){
						String[] pair = part.split("=");
						// Only parts with exactly one = are kept: "a=b" is stored, "a=b=c" splits
						// into three pieces and "a=" splits into one, so both are dropped.
						if(pair.length == 2){
							params.put(pair[0], pair[1]);
						}
					}
					if(!params.isEmpty()){
						Utils.logDebug("Recording Campaign Data");
						String value = params.toString();
						if(value.length() > 10000){
							Utils.logDebug("Custom Property limit exceeded, event eliminated");
						}
						else{
							EventProcessor.addEvent("JAnalyticsCampaignData", null, params, false);
						}
						Utils.logDebug(context.getApplicationContext().getClass().getCanonicalName());
						// The listener is called even when the event was dropped for exceeding the
						// size limit.
						if(context.getApplicationContext() instanceof InstallReferrerListener){
							Utils.logDebug("Throwing referrer data callback");
							((InstallReferrerListener)context.getApplicationContext()).onReferrerReceived(params);
						}
					}
				}
			}
		}
		catch (Exception e) {
			Utils.logDebug("Problem while receiving referrer data");
		}
	}
}
