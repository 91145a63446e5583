package com.zoho.zanalytics;

/**
 * ZAApiRunner holds the types of additional info which can be sent along with api runners
 * (refer {@link AdditionalInfo}).
 */
public class ZAApiRunner {
    /**
     * Defines additional info which can be send along with api runner
     */
    public enum AdditionalInfo {
        /**
         * The order of the constants fixes their ordinal values.
         */
        NOT_REQUIRED,
        DEVICE_INFO,
        DEVICE_AND_USER_INFO,
    }
}
