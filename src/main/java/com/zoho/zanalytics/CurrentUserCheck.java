/*
 * A callback that reads BasicInfo.customProperties and the current user's userId;
 * UInfoProcessor.getUser() must be non-null when it runs.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class CurrentUserCheck implements ZAnalytics.UserTaskResult {
    @Override
    public void onResult(Object o) {
        Boolean obj = (Boolean) o;
        JSONObject props = BasicInfo.customProperties;
        String userId = UInfoProcessor.getUser().userId;
        throw null;
    }
}
