package com.zoho.zanalytics;

/**
 * <p>
 * This enum contains events related to display update alert dialog.
 * </p>
 *
 */
public enum AppUpdateAlertEvents {
    IMPRESSION_EVENT,
    UPDATE_EVENT,
    REMIND_ME_LATER_EVENT,
    IGNORE_EVENT,
    /**
     * Reported with null data when the version check itself fails.
     */
    IMPRESSION_FAILED_EVENT,
    CUSTOM_UPDATE,
    /**
     * Reported when the ignore flag or the reminder period stops the dialog from being shown.
     */
    CRITERIA_FOR_IMPRESSION_FAILED_EVENT
}
