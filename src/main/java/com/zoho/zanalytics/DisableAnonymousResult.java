/*
 * Marks the current user as not anonymous, keeping its dontTrack and sendCrash values. It then
 * queues LPRunner.USER_OPT_IN_OR_OUT on the engine's init executor and stores the resulting Future
 * in initFuture.
 */
package com.zoho.zanalytics;

import java.util.concurrent.ExecutorService;

class DisableAnonymousResult implements ZAnalytics.UserTaskResult {
    public DisableAnonymousResult(ZAnalytics.User user) {

    }

    @Override
    public void onResult(Object o) {
        Boolean isLoaded = (Boolean) o;
        // With no loaded user, nothing is written and no task is queued.
        if (UInfoProcessor.getUser() != null) {
            UInfoProcessor.updateUser(UInfoProcessor.getUser().userId, true, "false", UInfoProcessor.getUser().dontTrack, UInfoProcessor.getUser().sendCrash);
            EngineImpl engine = Singleton.engine;
            if (engine != null) {
                ExecutorService executor = engine.initExecutor;
                // Without an executor the user row is still updated, but the opt-in task is not
                // queued.
                if (executor != null) {
                    engine.initFuture = executor.submit(LPRunner.USER_OPT_IN_OR_OUT);
                }
            }
        }
    }
}
