/*
 * Given a Boolean load result, reads the first userId in UInfoProcessor.users and does nothing
 * when that collection is empty.
 */
package com.zoho.zanalytics;

import java.util.Iterator;

class UserScanResult implements ZAnalytics.UserTaskResult {
    @Override
    public void onResult(Object o) {
        Boolean isLoaded = (Boolean) o;
        Iterator<UInfo> iterator = UInfoProcessor.users.iterator();
        if (iterator.hasNext()) {
            String userId = iterator.next().userId;
            throw null;
        }
    }
}
