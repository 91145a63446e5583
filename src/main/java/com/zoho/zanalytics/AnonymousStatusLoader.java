/*
 * Turns the stored anonymous flag into a Message result with arg1 set to 1. obj is Boolean.TRUE
 * only for the exact string "true", Boolean.FALSE for any other stored value, and null when the
 * table is empty, the column is null or the query throws.
 */
package com.zoho.zanalytics;

import android.database.Cursor;
import android.os.Message;

/**
 * Reads the anonymous column of the first uinfo row.
 */
class AnonymousStatusLoader implements Runnable {
    @Override
    public void run() {
        Cursor cursor = null;
        String anonymous;
        try {
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                anonymous = cursor.getString(cursor.getColumnIndex("anonymous"));
            } else {
                anonymous = null;
            }
        } catch (Exception e) {
            Utils.logException(e);
            anonymous = null;
        } finally {
            // The cursor is closed in finally, so it is released on the empty, success and failure
            // paths alike.
            if (cursor != null) cursor.close();
        }
        boolean flag = true;
        Message m = new Message();
        m.arg1 = 1;
        if (anonymous != null) {
            // The comparison is exact and case-sensitive, so "TRUE" or "1" gives false.
            if (!anonymous.equals("true")) {
                flag = false;
            }
            m.obj = Boolean.valueOf(flag);
        } else {
            m.obj = null;
        }
        throw null;
    }
}
