/*
 * Static shared state created once when the class loads: a list of Api objects, a concurrent
 * String-keyed map of Api objects, and a lock object for callers to synchronize on.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class ApiProcessor {

    public static ArrayList<Api> apiList;
    public static ConcurrentHashMap<String, Api> apiMap;

    public static final Object lock;

    public ApiProcessor() {
    }

    static {
        apiList = new ArrayList<>();
        apiMap = new ConcurrentHashMap<>();
        // created but never stored
        new ConcurrentHashMap<>();
        lock = new Object();

    }

}
