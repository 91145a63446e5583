package com.zoho.zanalytics;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class ZAnalyticsNonFatal {
	public static void logNonFatal(Throwable e){
		// Holds NonFatalProcessor.lock so each payload and its NON_FATAL task are queued back to
		// back.
		synchronized (NonFatalProcessor.lock) {
			if(Singleton.engine != null){
				if(ZAnalytics.isTrackingEnabled()){
					Crash crash = new Crash();
					crash.stackTrace = Log.getStackTraceString(e);
				    crash.screenName = Utils.getActivity() != null ? Utils.getActivity().getClass().getCanonicalName() : "";
				    crash.happenedAt = System.currentTimeMillis();
				    // Missing values become empty strings so the crash fields are never null.
				    crash.issueName = e.getMessage() != null ? e.getMessage() : "";
				    crash.batteryStatus = Utils.getActivity() != null ? Utils.getBatteryLevel(Utils.getActivity()) : "";
				    crash.orientation = Utils.getScreenOrientation();
				    crash.edge = Utils.getNetworkGeneration();
				    crash.bundle = Utils.getContext() != null ? Utils.getContext().getPackageName() : "";
				    HashMap<String, String> crashProperties = new HashMap<String, String>();
					crashProperties.put("crashinfo", crash.toString());
					crashProperties.put("crashFile.txt", crash.stackTrace);
					try{

						// The stack trace and crash details must pass validation, or the report is
						// dropped silently.
						if(Validator.instance.validateParams(crashProperties)){
							// NON_FATAL holds a single shared payload: it is set on the executor's
							// single thread just ahead of the task, so each report is sent with its own.
							EngineImpl engine = Singleton.engine;
							ExecutorService executor = engine.initExecutor;
							if(executor != null){
								executor.submit(new Runnable() {
									@Override
									public void run() {
										LPRunner.NON_FATAL.payload = crash;
									}
								});
								engine.initFuture = executor.submit(LPRunner.NON_FATAL);
							}
						}
					}
					catch (Exception e2) {
						Utils.logException(e2);
					}
				}
			}
		}
		
	}
}
