/*
 * Runnable that calls onFetchComplete on the statusCallback assigned before it runs.
 */
package com.zoho.zanalytics;

class FetchStatusTask implements Runnable {

    public ZRemoteConfig.ConfigFetchStatus statusCallback;
    @Override
    public void run() {
        statusCallback.onFetchComplete();
    }
}
