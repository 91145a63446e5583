package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Periodic task that moves in-memory events, screens and API logs to storage, then syncs stored
 * data.
 */
class TimelyTask implements Runnable {
    public TimelyTask() {
    }

    @Override
    public void run() {
        try {
            if (Utils.isNetworkConnected()) {
                Future runningTask = Singleton.engine.runningTask;
                // Runs only when no engine task is active, so two syncs never overlap.
                if (runningTask==null||runningTask.isDone()) {
                    Utils.logDebug("Timely task started");
                    if (ZAnalytics.isTrackingEnabled()) {
                        Object eventLock = EventProcessor.lock;
                        ArrayList eventQueue;
                        synchronized (eventLock) {
                            eventQueue = EventProcessor.eventQueue;
                        }
                        // Copies the queue outside the lock; items added between this copy and the
                        // clear below are lost.
                        ArrayList eventList = new ArrayList<>(eventQueue);
                        // Empty queues are left alone, so nothing is cleared or stored for them.
                        if (eventList.size() > 0) {
                            synchronized (eventLock) {
                                EventProcessor.eventQueue.clear();
                            }
                            SyncManager.storeEvents(eventList);
                        }

                        Object screenLock = ScreenProcessor.lock;
                        ArrayList screenLogs;
                        synchronized (screenLock) {
                            screenLogs = ScreenProcessor.screenLogs;
                        }
                        ArrayList list = new ArrayList<>(screenLogs);
                        if (list.size() > 0) {
                            synchronized (screenLock) {
                                ScreenProcessor.screenLogs.clear();
                            }
                            SyncManager.storeScreens(list);
                        }

                        Object apiLock = ApiProcessor.lock;
                        ArrayList apis;
                        synchronized (apiLock) {
                            apis = ApiProcessor.apis;
                        }
                        ArrayList apiList = new ArrayList<>(apis);
                        if (apiList.size() > 0) {
                            synchronized (apiLock) {
                                ApiProcessor.apis.clear();
                            }
                            SyncManager.storeApis(apiList);
                        }

                        // Sync failures are caught here so the anonymous-session and trace syncs
                        // below still run.
                        try {

                            SyncManager.syncAnomalies();
                            SyncManager.syncScreens();
                            SyncManager.syncEvents();
                            SyncManager.syncSessions();
                            SyncManager.syncUsers();
                            SyncManager.syncDevices();
                        } catch (Exception e) {
                            Utils.logException(e);
                        }
                    } else if (ZAnalytics.isAnonymous()) {
                        SyncManager.syncDevices();
                    }
                    // Runs whether tracking is on or off, as long as the network is up and no task
                    // is running.
                    SyncManager.syncAnonymousSessions();
                    SyncManager.syncTraces();
                    Utils.logDebug("Timely task ended");
                }
            }
        } catch (Exception e) {
            Utils.logException (e);
        }
    }
}
