/*
 * A periodic job that runs only when the network is up and no earlier engine task is still
 * running. It moves queued in-memory events, screen logs and API records into storage, then runs
 * the sync calls. With tracking off, it syncs devices only, and only in anonymous mode. Anonymous
 * sessions and traces are synced on every run that passes the checks. Exceptions are logged and
 * never rethrown out of run.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.concurrent.Future;

class TimelyTask implements Runnable {
    public TimelyTask() {
    }

    @Override
    public void run() {
        try {
            if (Utils.isNetworkConnected()) {
                Future runningTask = Singleton.engine.runningTask;
                // A null or finished Future counts as idle; while the previous task is still
                // running, this run does nothing at all.
                if (runningTask==null||runningTask.isDone()) {
                    Utils.logDebug("Timely task started");
                    if (ZAnalytics.isTrackingEnabled()) {
                        Object eventLock = EventProcessor.lock;
                        ArrayList eventList;
                        // Copies and clears the queue under the same lock, so no item is lost.
                        synchronized (eventLock) {
                            eventList = new ArrayList<>(EventProcessor.eventQueue);
                            EventProcessor.eventQueue.clear();
                        }
                        // Empty queues are left alone, so nothing is stored for them.
                        if (eventList.size() > 0) {
                            SyncManager.storeEvents(eventList);
                        }

                        Object screenLock = ScreenProcessor.lock;
                        ArrayList list;
                        // This is the same copy-then-clear step as for events, done under the
                        // screen processor's own lock.
                        synchronized (screenLock) {
                            list = new ArrayList<>(ScreenProcessor.screenLogs);
                            ScreenProcessor.screenLogs.clear();
                        }
                        if (list.size() > 0) {
                            SyncManager.storeScreens(list);
                        }

                        Object apiLock = ApiProcessor.lock;
                        ArrayList apiList;
                        synchronized (apiLock) {
                            apiList = new ArrayList<>(ApiProcessor.apiList);
                            ApiProcessor.apiList.clear();
                        }
                        if (apiList.size() > 0) {
                            SyncManager.storeApis(apiList);
                        }

                        // Storing comes first, so items drained in this run are already saved when
                        // the sync calls read what is stored.
                        try {

                            // A failure in one sync call skips the rest of this sequence, but the
                            // anonymous-session and trace syncs below still run.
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
                    // These two calls run whether or not tracking is enabled, once the network and
                    // idle checks have passed.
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
