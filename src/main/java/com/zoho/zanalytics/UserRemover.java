/*
 * Given a user ID string, schedules removal of that user through a fresh ZAnalytics.User; null or
 * empty IDs are skipped.
 */
package com.zoho.zanalytics;

class UserRemover implements ZAnalytics.UserTaskResult {
    public UserRemover() {
    }

    @Override
    public void onResult(Object o) {
        String userId = (String) o;
        if (userId != null && !userId.isEmpty()) {
            try {
                // This replaces ZAnalytics.currentUser with a new User.
                ZAnalytics.newUser().setUserId(userId).removeUser();
            } catch (Exception e) {
                // invalid user IDs are ignored
            }
        }

    }

  
}
