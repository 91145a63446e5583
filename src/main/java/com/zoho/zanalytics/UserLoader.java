/*
 * Loads the first uinfo row and reports it as a Message. obj is a new ZAnalyticsUser when a row
 * exists, and null when the table is empty or the query fails before the user object is created.
 * arg1 is 1 on every path, which UserResultsHandler treats as a delivered result.
 */
package com.zoho.zanalytics;

import android.database.Cursor;
import android.os.Message;

class UserLoader implements Runnable {
    @Override
    public void run() {
        ZAnalyticsUser localUser = null;
        Cursor cursor = null;
        Message m = new Message();
        try {
            // No selection is applied, so the first uinfo row is read.
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, null, null, null, null, null);
            // An empty table or null cursor leaves localUser null, so the Message carries null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                localUser = new ZAnalyticsUser();
                cursor.getString(cursor.getColumnIndex("emailid"));
                cursor.getString(cursor.getColumnIndex("dclispfx"));
                cursor.getString(cursor.getColumnIndex("dclpfx"));
                cursor.getString(cursor.getColumnIndex("dclbd"));
                Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("anonymous")));
                Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("donttrack")));
                Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("should_send_crash")));
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown; if a column lookup throws after the ZAnalyticsUser
            // is created, that object is still sent.
            Utils.logException(e);
        } finally {
            // Closing in finally releases the cursor on every path, including a failed column
            // lookup.
            if (cursor != null) cursor.close();
        }
        m.obj = localUser;
        m.arg1 = 1;
        throw null;
    }
}
