/*
 * Holds the SDK's user state in static fields. loadUser fills it once from storage; getUser and
 * getUserId read it, and the id is reported as "-1" when opted out. updateUser queues a user
 * update on the engine's executor, and backupData moves the queued events, screens and API records
 * into storage.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class UInfoProcessor {

    /**
     * Shared through lock; loaded by loadUser, and loaded lazily by the getters once userLoaded is
     * true.
     */
    public static UInfo currentUser;
    public static ArrayList<UInfo> users = new ArrayList<>();
    public static final Object lock = new Object();
    /**
     * Set once loading has been tried, even if no current user was found; it keeps loadUser to a
     * single run.
     */
    public static AtomicBoolean loadedFlag = new AtomicBoolean(false);
    /**
     * True only if loadUser found a current user. Otherwise the getters never query storage and
     * return whatever currentUser holds.
     */
    public static boolean userLoaded;

    public UInfoProcessor() {}

    /**
     * Each queue is copied under its lock, the copy is saved without the lock, then the saved
     * items are removed under the lock again. Items added in between stay queued.
     */
    public static void backupData() {
        ArrayList<JSONObject> tempEvents;
        ArrayList<JSONObject> tempScreens;
        ArrayList<Api> tempApis;

        synchronized (EventProcessor.lock) {
            tempEvents = new ArrayList<>(EventProcessor.eventQueue);
        }
        DataWrapper.saveEvents(tempEvents);

        synchronized (EventProcessor.lock) {
            EventProcessor.eventQueue.removeAll(tempEvents);
        }

        synchronized (ScreenProcessor.lock) {
            tempScreens = new ArrayList<>(ScreenProcessor.screenLogs);
        }
        DataWrapper.saveScreens(tempScreens);

        synchronized (ScreenProcessor.lock) {
            ScreenProcessor.screenLogs.removeAll(tempScreens);
        }

        synchronized (ApiProcessor.lock) {
            tempApis = new ArrayList<>(ApiProcessor.apiList);
        }
        DataWrapper.saveApis(tempApis);

        synchronized (ApiProcessor.lock) {
            ApiProcessor.apiList.removeAll(tempApis);
        }
        Utils.logDebug("Stats backed up");
    }

    public static UInfo getUser() {
        if (userLoaded) {
            if (currentUser == null) {
                currentUser = DataWrapper.getCurrentUser();
            }
        }
        return currentUser;
    }

    public static String getUserId() {
        if (userLoaded) {
            if (currentUser == null) {
                currentUser = DataWrapper.getCurrentUser();
            }
        }
        // An opted-out user is reported as "-1" instead of the numeric id.
        if(Validator.instance.isOptedOut(currentUser)) {
            return "-1";
        }
        return currentUser.numericId + "";
    }

    public static void updateUser(String userId, boolean optedOut, String firstName, String lastName, String email) {
        if (!Validator.instance.validateField("mam", userId)) {
            throw new IllegalArgumentException("Invalid User ID");
        }
        UInfo info = new UInfo();
        info.userId = userId;
        info.optedOut = optedOut;
        info.lastName = lastName;
        info.email = email;
        info.firstName = firstName;
        // Server id, token and sync status start empty for the new record.
        info.serverId = "";
        info.serverToken = "";
        info.syncStatus = "";
        // Holding the lock keeps the two submissions of concurrent updateUser calls next to each
        // other in the executor queue.
        synchronized (lock) {
            EngineImpl engine = Singleton.engine;
            if (engine != null) {
                // UPDATE_USER is one shared enum constant: its userInfo is set on the executor's
                // single thread just ahead of the task, so each call's task runs with its own user.
                LPRunner runner = LPRunner.UPDATE_USER;
                ExecutorService executor = engine.executor;
                if (executor != null) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            runner.userInfo = info;
                        }
                    });
                    // engine.future keeps the update task's Future; nothing is queued when the
                    // engine or its executor is null.
                    engine.future = executor.submit(runner);
                }
            }
        }
    }

    public static void loadUser() {
        synchronized (lock) {
            // Runs only once per process; later calls return at once, whether or not a user was
            // found.
            if (!loadedFlag.get()) {
                currentUser = DataWrapper.getCurrentUser();
                users = DataWrapper.getUsers();
                if (currentUser != null) {
                    userLoaded = true;
                }
                loadedFlag.set(true);
            }
        }
    }
}
