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
							Api api = ApiProcessor.apiMap.get(apiName);
							if(api != null){
								api.endTime = System.currentTimeMillis();
								api.responseCode = httpResponseCode;
								api.error = "";
								// The same Api object is added each time, so repeated calls with
								// one name add duplicate entries.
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
