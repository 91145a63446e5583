package com.zoho.zanalytics;

/**
 * Runnable meant to carry one Configuration.
 */
class ConfigurationTask implements Runnable {
    public ZRemoteConfig.Configuration configuration;

    @Override
    public void run() {
        // Configuration holds no data to publish, so this always fails.
        throw new NullPointerException();
    }

}
