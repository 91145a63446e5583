/*
 * Singleton helper that writes chat messages into the messages table through the app's
 * ContentResolver and also runs direct queries against the provider's shared database helper.
 * insertorUpdateMessages first decides which user owns the row and what MSGID it gets, then copies
 * only the non-empty fields into ContentValues, then updates an existing row or inserts a new one.
 * Direct queries read ZiaSdkContentProvider.dbHelper, so the provider's onCreate must have run
 * first. Local message ids come from a lock-free counter tied to the wall clock.
 */
package com.zoho.zia_sdk.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zoho.zia_sdk.networking.authentication.Credential;
import com.zoho.zia_sdk.utils.CommonUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Utility class to do insert/update
 */
public enum CursorUtility {

    INSTANCE;

    /**
     * Last id handed out by nextLocalId, shared by all threads in the process.
     */
    private static final AtomicLong lastLocalId = new AtomicLong();

    /**
     * Returns the current time in milliseconds, or last+1 when the time is not above the last id;
     * two calls within millisecond 1000 yield 1000, then 1001. The compare-and-set loop retries
     * when another thread moves the counter in between, so ids increase strictly within a process.
     */
    private static long nextLocalId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastLocalId.get();
            long next = Math.max(now, last + 1);
            if (lastLocalId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * Bypasses the ContentResolver and its change notifications; the caller owns the returned
     * cursor and must close it.
     */
    public Cursor executeQuery(String tablename, String[] columnNames, String selection, String[] selectionArgs, String groupby, String having, String orderBy, String limit) {

        SQLiteDatabase db = ZiaSdkContentProvider.dbHelper.getWritableDatabase();
        Cursor cursor = db.query(tablename, columnNames, selection, selectionArgs, groupby, having, orderBy, limit);
        return cursor;
    }

    /**
     * Convenience overload that passes a null updateMsgId, so the row is matched by MSGID and then
     * updated or inserted.
     */
    public String insertorUpdateMessages(String MSGID, String MESSAGE, String CARD,String DATA, String SENDER,String USER,String REPLY_STATUS,String MODE,String MSG_CONTENT_TYPE,long Time,
                                         ZiaSdkContract.MSG_STATUS status) {
        return insertorUpdateMessages(MSGID, MESSAGE, CARD,
                 DATA,  SENDER, USER, REPLY_STATUS, MODE, MSG_CONTENT_TYPE, Time,
                status,null);
    }

    public String insertorUpdateMessages(String MSGID, String MESSAGE, String CARD,String DATA, String SENDER,String USER,String REPLY_STATUS,String MODE,String MSG_CONTENT_TYPE,long Time,
                                         ZiaSdkContract.MSG_STATUS status,String updateMsgId) {
        Uri uri = ZiaSdkContract.Messages.CONTENT_URI;
        ContentResolver resolver = CommonUtil.getContext().getContentResolver();

        ContentValues values = new ContentValues();
        String zuid = CommonUtil.getCurrentUserZuid();
        // A blank user id is accepted only for credential type NONE, where the row is tagged
        // publicbot; with any other credential type the method returns null without writing.
        if (zuid != null && !zuid.trim().isEmpty()) {
            values.put(ZiaSdkContract.MessagesColumns.ZUID, zuid);
        } else {
            if (CommonUtil.getZiaHandler().getCredentialType() != Credential.Type.NONE) {
                return null;
            }
            values.put(ZiaSdkContract.MessagesColumns.ZUID, "publicbot");
        }

        String msgid=null;
        // OAUTH2 keeps the server's MSGID, while NONE stores a generated local id in its place; a
        // null MSGID leaves the column unset.
        if (MSGID != null && CommonUtil.getZiaHandler().getCredentialType() == Credential.Type.OAUTH2) {
            values.put(ZiaSdkContract.MessagesColumns.MSGID, MSGID);
        } else if(MSGID != null && CommonUtil.getZiaHandler().getCredentialType() == Credential.Type.NONE){
            // public bot messages get a locally generated id
            msgid="___"+String.valueOf(nextLocalId());
            values.put(ZiaSdkContract.MessagesColumns.MSGID, msgid);
        }

        if (MESSAGE != null && !MESSAGE.trim().isEmpty()) {
            // Angle brackets are escaped before storage, so "<b>" is saved as "&lt;b&gt;"; blank
            // text is not stored at all.
            values.put(ZiaSdkContract.MessagesColumns.MESSAGE, MESSAGE.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
        }
        if (CARD != null) {
            values.put(ZiaSdkContract.MessagesColumns.CARD, CARD);
        }
        if (DATA != null) {
            values.put(ZiaSdkContract.MessagesColumns.DATA, DATA);
        }
        if (SENDER != null && !SENDER.trim().isEmpty()) {
            values.put(ZiaSdkContract.MessagesColumns.SENDER, SENDER);
        }
        if (USER != null && !USER.trim().isEmpty()) {
            values.put(ZiaSdkContract.MessagesColumns.USER, USER);
        }
        if (REPLY_STATUS != null && !REPLY_STATUS.trim().isEmpty()) {
            values.put(ZiaSdkContract.MessagesColumns.REPLY_STATUS, REPLY_STATUS);
        }
        if (MODE != null && !MODE.trim().isEmpty()) {
            values.put(ZiaSdkContract.MessagesColumns.MODE, MODE);
        }
        if (MSG_CONTENT_TYPE != null && !MSG_CONTENT_TYPE.trim().isEmpty()) {
            values.put(ZiaSdkContract.MessagesColumns.MSG_CONTENT_TYPE, MSG_CONTENT_TYPE);
            // MSG_TYPE stores the ordinal of the type derived from the content type, so reordering
            // that enum changes the meaning of stored rows.
            values.put(ZiaSdkContract.MessagesColumns.MSG_TYPE, CommonUtil.getMsgType(MSG_CONTENT_TYPE).ordinal());
        }
        // A time of 0 is treated as absent and leaves the column untouched.
        if (Time != 0) {
            values.put(ZiaSdkContract.MessagesColumns.TIME, Time);
        }
        if (status != null) {
            values.put(ZiaSdkContract.MessagesColumns.MSG_STATUS, status.value());
        }
        Cursor cursor = null;
        try {
            // With updateMsgId set, the row is found by that id and the count of changed rows is
            // returned as a string; no insert is attempted.
            if(updateMsgId!=null){
                int count=resolver.update(uri,values,ZiaSdkContract.Messages.MSGID+"=?", new String[]{updateMsgId});
                return String.valueOf(count);
            }
            // The existence check uses the caller's MSGID, not the generated local one.
            cursor = CursorUtility.INSTANCE.executeQuery(ZiaSdkDatabase.Tables.MESSAGES, null, ZiaSdkContract.MessagesColumns.MSGID + "=? ", new String[]{MSGID}, null, null, null, null);
            if (cursor.moveToNext()) {
                // For a public bot message the generated id is removed from the values, so the
                // existing row keeps its MSGID.
                if (msgid != null) {
                    values.remove(ZiaSdkContract.MessagesColumns.MSGID);
                }
                int count = resolver.update(uri, values, ZiaSdkContract.Messages.MSGID + "=?", new String[]{MSGID});
                return String.valueOf(count);
            }

            // The provider builds the returned URI as .../Messages/<MSGID>, so path segment 1 is
            // the new row's MSGID, which this method returns.
            Uri newUri=resolver.insert(uri, values);
            List<String> list=newUri.getPathSegments();
            resolver.notifyChange(uri,null);
                return list.get(1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Runs the given SQL without bound arguments on the shared helper; the caller closes the
     * cursor.
     */
    public Cursor executeRawQuery(String query){
        SQLiteDatabase db = ZiaSdkContentProvider.dbHelper.getWritableDatabase();
        Cursor res =  db.rawQuery( query, null );
        return res;
    }

    /**
     * Deletes through the resolver, then notifies observers of the given URI, and returns the
     * provider's row count.
     */
    public int delete(ContentResolver contentProvider,Uri uri,String where,String[] selectionArgs){
        int row = contentProvider.delete(uri,where,selectionArgs);
        contentProvider.notifyChange(uri,null);
        return row;
    }
}
