/*
 * A callback given a Boolean load result; when UInfoProcessor.users is non-empty, it reads the
 * userId of that collection's first element.
 */
package com.zoho.zanalytics;

import java.util.Iterator;

class ConsentPromptResult implements ZAnalytics.UserTaskResult {
    @Override
    public void onResult(Object o) {
        // The cast fails with ClassCastException if a non-Boolean is delivered.
        Boolean isLoaded = (Boolean) o;
        Iterator<UInfo> iterator = UInfoProcessor.users.iterator();
        if (iterator.hasNext()) {
            String userId = iterator.next().userId;
            throw null;
        }
        throw null;
    }
}
