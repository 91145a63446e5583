/*
 * Holds the names of string resources that configure the analytics library, and a static listener
 * for when shake-for-feedback is disabled.
 */
package com.zoho.zanalytics;

class ConfigLoaders {
    static final String IN_APP_STAT_DELIVERY = "zanal_config_inapp_stat";
    static final String SYNC_DELIVERY = "zanal_config_sync_adapter";
    static final String SHOW_LOGS = "zanal_config_show_logs";
    static final String SHOULD_SYNC_WITH_MOBILE = "zanal_config_sync_with_data";
    static final String BUILD_TYPE = "zanal_config_build_type";

    static String getBuildType() {
        return Utils.getStringResource(BUILD_TYPE);
    }

    /**
     * A missing resource counts as enabled. Otherwise only the exact, case-sensitive string "true"
     * gives true, so "TRUE" or "yes" read as false.
     */
    static boolean getStatus(String key) {
        String status = Utils.getStringResource(key);
        if(null == status) return true;
        else if(status.equals("true")) return true;
        else if(status.equals("false")) return false;
        else return false;
    }

    /**
     * This field is shared process-wide. The setter replaces any earlier listener, and it may also
     * store null.
     */
    static ShakeForFeedbackOnDisableListener shakeForFeedbackOnDisableListener = null;

    static void setShakeForFeedbackOnDisableListener(ShakeForFeedbackOnDisableListener shakeForFeedbackOnDisableListener) {
        ConfigLoaders.shakeForFeedbackOnDisableListener = shakeForFeedbackOnDisableListener;
    }

    static ShakeForFeedbackOnDisableListener getShakeForFeedbackOnDisableListener() {
        return shakeForFeedbackOnDisableListener;
    }
}
