package com.zoho.zanalytics;

import java.util.ArrayList;

public class ZAnalyticsApiTracker {
	/**
	 * Completes a call already started under apiName and queues it. An unknown name is dropped.
	 */
	public static void recordApiCall(String apiName,int httpResponseCode){
		final ArrayList<Api> locallist = ApiProcessor.apiList;
		if(apiName != null){
			// Holds ApiProcessor.lock so apiMap and apiList are read and changed together.
			synchronized (ApiProcessor.lock) {
				if(Singleton.engine != null){
					if(ZAnalytics.isTrackingEnabled()){
						try{
							Api api = ApiProcessor.apiMap.remove(apiName);
							if(api != null){
								api.endTime = System.currentTimeMillis();
								api.responseCode = httpResponseCode;
								api.error = "";
								// The Api is taken out of apiMap, so a repeated call with
								// one name after a single start is dropped.
								ApiProcessor.apiList.add(api);
							}
						}catch (Exception e) {
							 Utils.logException(e);
						}
					}
				} 
			}
		}
	}
}
