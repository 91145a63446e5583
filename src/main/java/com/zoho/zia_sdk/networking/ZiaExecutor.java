/*
 * Static entry point that runs a task either asynchronously through a listener or synchronously
 * for a direct ZiaResponse, and holds the single networking handler that all tasks read for
 * credentials.
 */
package com.zoho.zia_sdk.networking;

import com.zoho.zia_sdk.networking.handler.ZiaNetworkingHandler;

public class ZiaExecutor {

    private static ZiaNetworkingHandler ziaNetworkingHandler;

    public static void execute(ZiaTask ziaTask, ZiaTask.Listener listener) {
        // Queues the task on the shared pool; results reach the listener.
        ziaTask.execute(listener);
    }

    public static ZiaResponse execute(ZiaTask ziaTask) {
        // Calls execute() on the calling thread and skips run(), so no credential check or
        // listener calls happen.
        return ziaTask.execute();
    }

    public static void setZiaNetworkingHandler(ZiaNetworkingHandler ziaNetworkingHandler) {
        // While this is unset, pooled tasks report AUTHENTICATION_ERROR.
        ZiaExecutor.ziaNetworkingHandler = ziaNetworkingHandler;
    }

    static ZiaNetworkingHandler getZiaNetworkingHandler() {
        return ziaNetworkingHandler;
    }
}
