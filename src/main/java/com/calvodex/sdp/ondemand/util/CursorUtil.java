/*
 * Wraps the app's ContentResolver to insert, update, delete and read rows in the custom view,
 * request, conversation, notification and tasks tables named by DBContract URIs. Insert methods
 * turn each input item into a ContentProviderOperation insert, send the whole list as one batch
 * through applyBatch, then call notifyChange on the table URI so registered cursors reload.
 * Updates and deletes go through update and delete, which also notify, while the clear methods
 * call the resolver directly and do not notify. The single enum instance takes its resolver from
 * AppDelegate when the enum is first initialized, so that delegate must already be set up before
 * first use.
 */
package com.calvodex.sdp.ondemand.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calvodex.sdp.ondemand.persistence.DBContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enum with one constant, giving every caller the same instance and therefore the same resolver.
 */
public enum  CursorUtil {

    INSTANCE;

    /**
     * Used only to derive the PRIORITY column of request rows.
     */
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    /**
     * Supplies the placeholder strings written when a task has no owner, due date or priority.
     */
    SDPUtil sdpUtil = SDPUtil.INSTANCE;

    private ContentResolver resolver =  null;

    CursorUtil(){

        // Fetched once, when INSTANCE is created, and reused by every method.
        resolver = AppDelegate.appDelegate.getContentResolver();

    }

    /**
     * With isClear the delete runs, and notifies, before the new rows are batched. Every property
     * set becomes one insert, in list order.
     */
    public void addCustomView(ArrayList<Properties> customViewValues, boolean isClear) {

        Uri customViewUri = DBContract.CUSTOM_VIEW_URI;
        if (isClear)
            delete(DBContract.CUSTOM_VIEW_URI, null, null);
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        Properties prop = null;
        String isfetched;

        int size = customViewValues.size();
        for (int i = 0; i < size; i++) {
            prop = customViewValues.get(i);
            isfetched = prop.getProperty("ISFETCHED");
            // A view without an ISFETCHED property is stored as already fetched.
            if (isfetched == null)
                isfetched = "true";
            list.add(getBuilder(customViewUri, prop.getProperty("VIEWID"), prop.getProperty("VIEWNAME"),
                    prop.getProperty("TYPE"), isfetched));
        }
        applyBatch(resolver, list);
        resolver.notifyChange(customViewUri, null);

    }

    /**
     * Like the two-argument form, except that for each incoming view the whole tempCursor is
     * scanned from its first row, and the ISFETCHED of any row with the same VIEWID replaces the
     * incoming or default value. If several rows match, the last one wins. Example: view "5"
     * arrives without ISFETCHED, so it starts as "true", but a cursor row with VIEWID "5" and
     * ISFETCHED "false" makes the insert store "false". The cursor is rescanned once per view and
     * is left open for the caller.
     */
    public void addCustomView(ArrayList<Properties> customViewValues, boolean isClear, Cursor tempCursor){

        Uri customViewUri = DBContract.CUSTOM_VIEW_URI;
        if (isClear)
            delete(DBContract.CUSTOM_VIEW_URI, null, null);
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        Properties prop = null;
        int size = customViewValues.size();
        String isfetched;
        for (int i = 0; i < size; i++) {
            prop = customViewValues.get(i);
            isfetched = prop.getProperty("ISFETCHED");
            if(isfetched == null)
                isfetched = "true";
            String viewId = prop.getProperty("VIEWID");
            // moveToFirst returns false on an empty cursor, so the loop is skipped and the value
            // from the properties or the default stays.
            boolean rightMove = tempCursor.moveToFirst();
            // Keep the fetched state already stored for this view
            while (rightMove && !tempCursor.isAfterLast()) {
                if (tempCursor.getString(tempCursor.getColumnIndex("VIEWID")).equals(viewId)) {
                    isfetched = tempCursor.getString(tempCursor.getColumnIndex("ISFETCHED"));
                    if (isfetched.equals("true")) {
                    }
                }
                tempCursor.moveToNext();
            }
            list.add(getBuilder(customViewUri, prop.getProperty("VIEWID"), prop.getProperty("VIEWNAME"),
                    prop.getProperty("TYPE"), isfetched));
        }
        applyBatch(resolver, list);
        resolver.notifyChange(customViewUri, null);

    }

    /**
     * Adds one row with type "public" that is marked fetched, without clearing existing rows.
     */
    public void addOfflineFilter(String viewId, String viewName) {
        final Uri customViewUri = DBContract.CUSTOM_VIEW_URI;
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        list.add(getBuilder(customViewUri, viewId, viewName, "public", "true"));
        applyBatch(resolver, list);
        resolver.notifyChange(customViewUri, null);
    }

    /**
     * Builds one insert for the custom view table. All four columns are written as the strings
     * passed in.
     */
    private ContentProviderOperation getBuilder(Uri customViewUri, String viewId, String viewName, String type,
                                                String isFetched) {
        Builder builder = ContentProviderOperation.newInsert(customViewUri);
        builder.withValue("VIEWID", viewId);
        builder.withValue("VIEWNAME", viewName);
        builder.withValue("TYPE", type);
        builder.withValue("ISFETCHED", isFetched);
        return builder.build();
    }

    /**
     * The batch goes to the provider under this authority string. Any exception is printed and
     * swallowed, so callers still go on to call notifyChange after a failed batch.
     */
    public void applyBatch(ContentResolver resolver, ArrayList<ContentProviderOperation> list) {
        try {

            resolver.applyBatch("com.calvodex.sdp.ondemand.DataProvider", list);

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registering the notification URI lets this cursor be told to reload when this class calls
     * notifyChange on the same URI.
     */
    public Cursor getCursor(Uri uri, String[] projection, String cause, String[] selectionbind, String orderby) {

        Cursor cursor = resolver.query(uri,
                projection, cause, selectionbind, orderby);
        cursor.setNotificationUri(resolver, uri);
        return cursor;

    }

    /**
     * Returns true only when the selection matches no row. The cursor is closed before returning.
     */
    public boolean isInsertNeeded(Uri uri, String[] projection, String cause) {
        Cursor cursor = resolver.query(uri, projection, cause, null, null);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return true;
        }
        return false;
    }

    /**
     * Rewinds the caller's cursor and compares each row's column text for exact equality. The
     * cursor is left on the matching row, or after the last row when none matches.
     */
    public boolean isRowInTable(Cursor cursor, String column, String value) {

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getString(cursor.getColumnIndex(column)).equals(value)) {
                return true;

            }
            cursor.moveToNext();
        }
        return false;
    }

    public void insertRequest(JSONObject jsonObject) throws Exception {
        final Uri requestUri = DBContract.REQUEST_URI;
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        list.add(getRequestContentProvider(requestUri, jsonObject));
        applyBatch(resolver, list);
        resolver.notifyChange(requestUri, null);
    }

    /**
     * A null array does nothing. An empty array still applies an empty batch and notifies.
     */
    public void insertRequests(JSONArray jsonObjects) throws Exception {

        if(jsonObjects != null){

            Uri requestUri = DBContract.REQUEST_URI;
            ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

            for(int i = 0, size = jsonObjects.length(); i < size; i++)
                list.add(getRequestContentProvider(requestUri, jsonObjects.getJSONObject(i)));

            applyBatch(resolver, list);
            resolver.notifyChange(requestUri, null);

        }else
            return;

    }

    /**
     * Any element that is not a JSONObject makes getJSONObject throw JSONException before the
     * batch is applied, so no row from the array is inserted.
     */
    public void insertNotifications(JSONArray jsonObjects) throws Exception {

        final Uri notificationUri = DBContract.NOTIFICATION_URI;
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

        for(int i = 0, size = jsonObjects.length(); i < size; i++)
            list.add(getNotificationContentProvider(notificationUri, jsonObjects.getJSONObject(i)));

        applyBatch(resolver, list);
        resolver.notifyChange(notificationUri, null);

    }

    /**
     * Writes one conversation row. requestId and taskId must be decimal longs, or parseLong throws
     * before anything is inserted. taskDate is stored in DESCRIPTION.
     */
    public void insertRequestFields(String requestId, String taskId, String taskDate) {

        ArrayList<ContentProviderOperation> list;

        final Uri taskUri = DBContract.CONVERSATION_URI;
        list = new ArrayList<ContentProviderOperation>();
        Builder builder = ContentProviderOperation.newInsert(taskUri);

        builder.withValue("WORKORDERID", Long.parseLong(requestId));
        builder.withValue("CONVERSATIONID", Long.parseLong(taskId));
        builder.withValue("DESCRIPTION", taskDate);

        list.add(builder.build());

        applyBatch(resolver, list);
        resolver.notifyChange(taskUri, null);

    }

    /**
     * The whole JSON text is kept in PROPERTIES, and selected fields are copied into their own
     * columns. optString returns an empty string for a missing key, so a missing or non-numeric
     * WORKORDERID makes parseLong throw.
     */
    private ContentProviderOperation getRequestContentProvider(Uri requestUri, JSONObject jsonObject) {

        Builder builder = ContentProviderOperation.newInsert(requestUri);

        builder.withValue("PROPERTIES", jsonObject.toString());
        builder.withValue("WORKORDERID", Long.parseLong(jsonObject.optString("WORKORDERID")));
        builder.withValue("SUBJECT", jsonObject.optString("SUBJECT"));
        builder.withValue("PRIORITY", jsonUtil.getPriority(jsonObject));
        builder.withValue("REQUESTER", jsonObject.optString("REQUESTER"));
        builder.withValue("TECHNICIAN", jsonObject.optString("TECHNICIAN"));
        builder.withValue("STATUS", jsonObject.optString("STATUS"));

        return builder.build();

    }

    /**
     * The JSON key is NOTIFICATION_ID while the column is NOTIFICATIONID. As with requests, the id
     * must parse as a long.
     */
    private ContentProviderOperation getNotificationContentProvider(Uri notificationUri, JSONObject jsonObject){

        Builder builder = ContentProviderOperation.newInsert(notificationUri);

        builder.withValue("DETAILS", jsonObject.toString());
        builder.withValue("NOTIFICATIONID", Long.parseLong(jsonObject.optString("NOTIFICATION_ID")));
        builder.withValue("VIEWED",jsonObject.optString("VIEWED"));

        return builder.build();

    }

    /**
     * A null or empty id list yields a null clause, so no update is attempted.
     */
    public void updateRequestsField(ArrayList<String> requestIdList, String column, String value)
            throws Exception {

        final Uri requestUri = DBContract.REQUEST_URI;
        String whereQuery = constructQuery(requestIdList, "WORKORDERID");
        boolean isValid = whereQuery != null && whereQuery.length() > 0;

        if(isValid)
            updateRow(requestUri, whereQuery, column, value );

    }

    public void updateNotification(ArrayList<String> notificationIdList, String column, String value)
            throws Exception {

        final Uri notiUri = DBContract.NOTIFICATION_URI;
        String whereQuery = constructQuery(notificationIdList, "NOTIFICATIONID");
        if(whereQuery != null && whereQuery.length() > 0)
            updateRow(notiUri, whereQuery, column, value);

    }

    /**
     * The clause already holds literal values, so no bind arguments are passed.
     */
    public void updateRow(Uri uri, String whereQuery, String column, String value)
            throws Exception {

        ContentValues values = new ContentValues();
        values.put(column, value);
        update(uri, values, whereQuery, null);

    }

    /**
     * Observers are notified even when no row changed. The return value is the provider's count of
     * updated rows.
     */
    public int update(Uri uri, ContentValues values, String cause, String[] bindargs)
    {

        int updatedRows = resolver.update(uri, values, cause, bindargs);
        resolver.notifyChange(uri, null);
        return updatedRows;

    }

    public int delete(Uri uri, String cause, String[] bindargs)
    {
        int deletedRows = resolver.delete(uri,cause, bindargs);
        resolver.notifyChange(uri, null);
        return deletedRows;

    }

    /**
     * Joins one equality test per id with OR. Example: ids ["12", "O'Neil"] with "WORKORDERID"
     * give WORKORDERID = '12' OR WORKORDERID = 'O''Neil'. A null element becomes the text 'null'.
     * A null or empty list returns null, which both update callers treat as nothing to do.
     */
    public String constructQuery(ArrayList<String> requestIdList, String valueType){

        if(requestIdList != null){
            int idCount = requestIdList.size();
            if(idCount > 0) {
                StringBuilder whereQueryBuilder = new StringBuilder();
                for(int i = 0; i < idCount; i++) {
                    // Quotes inside the value are doubled so it stays a single SQL literal
                    whereQueryBuilder.append(valueType).append(" = ").append("'")
                            .append(String.valueOf(requestIdList.get(i)).replace("'", "''")).append("'");
                    // The separator goes only between terms, never after the last one.
                    if(i != idCount-1)
                        whereQueryBuilder.append(" OR ");
                }
                return whereQueryBuilder.toString();
            } else
                return null;


        }else
            return null;
    }

    /**
     * Deletes every row of these four tables without notifyChange, so open cursors are not told to
     * reload.
     */
    public void clearAllTables(){

        resolver.delete(DBContract.CUSTOM_VIEW_URI, null, null);
        resolver.delete(DBContract.REQUEST_URI, null, null);
        resolver.delete(DBContract.CONVERSATION_URI, null, null);
        resolver.delete(DBContract.NOTIFICATION_URI, null, null);

    }

    public void clearCustomViewTable(){
        resolver.delete(DBContract.CUSTOM_VIEW_URI, null, null);
    }

    public void clearNotificationTable(){
        resolver.delete(DBContract.NOTIFICATION_URI, null, null);
    }

    /**
     * Same batch pattern as insertRequests: null is ignored and an empty array still notifies.
     */
    public void insertTasks(JSONArray jsonObjects) throws Exception {

        if(jsonObjects != null){

            Uri taskUri = DBContract.TASKS_URI;
            ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

            for(int i = 0, len = jsonObjects.length(); i < len; i++){
                list.add(getTaskContentProvider(taskUri, jsonObjects.getJSONObject(i)));
            }

            applyBatch(resolver, list);
            resolver.notifyChange(taskUri, null);

        }else
            return;

    }

    /**
     * Maps one task JSON to a tasks row. Absent owner, scheduled_end_time or priority objects are
     * replaced by placeholder strings from sdpUtil, so those columns are never left empty for a
     * missing object.
     */
    private ContentProviderOperation getTaskContentProvider(Uri taskUri, JSONObject jsonObject){

        if(sdpUtil == null){
            sdpUtil = SDPUtil.INSTANCE;
        }

        Builder builder = ContentProviderOperation.newInsert(taskUri);

        builder.withValue("DETAILS", jsonObject.toString());
        builder.withValue("TASKSID", jsonObject.optString("id"));
        builder.withValue("OWNER", (jsonObject.optJSONObject("owner") == null ? sdpUtil.getNotAssignedString() : jsonObject.optJSONObject("owner").optString("name")));
        builder.withValue("TITLE",jsonObject.optString("title"));
        builder.withValue("SCH_END",(jsonObject.optJSONObject("scheduled_end_time") == null ? sdpUtil.getNoDueDateString() :
                jsonObject.optJSONObject("scheduled_end_time").optString("display_value")));
        builder.withValue("PRIORITY", (jsonObject.optJSONObject("priority") == null ? sdpUtil.getNoPriorityString() : jsonObject.optJSONObject("priority").optString("name")));
        // Booleans are stored as 1 or 0, and a missing or non-boolean value counts as false.
        builder.withValue("overdue", (jsonObject.optBoolean("overdue",false) ? 1 : 0));

        return builder.build();

    }

    /**
     * Reads from row tasksPtr to the end, renaming columns to JSON keys such as TASKSID to
     * task_id. Example: 10 rows and tasksPtr 4 give 6 objects. A tasksPtr at or past the row count
     * puts the cursor after the last row, so the list is empty.
     */
    public List<JSONObject> getTasksListfromCursor(Cursor cursor, int tasksPtr){

        List<JSONObject> list = new ArrayList<JSONObject>();
        cursor.moveToPosition(tasksPtr);

        while(!cursor.isAfterLast()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("task_id",cursor.getString(cursor.getColumnIndex("TASKSID")));
                jsonObject.put("owner",cursor.getString(cursor.getColumnIndex("OWNER")));
                jsonObject.put("title",cursor.getString(cursor.getColumnIndex("TITLE")));
                jsonObject.put("scheduled_end_time",cursor.getString(cursor.getColumnIndex("SCH_END")));
                jsonObject.put("priority",cursor.getString(cursor.getColumnIndex("PRIORITY")));
                jsonObject.put("overdue",cursor.getInt(cursor.getColumnIndex("overdue")));
            } catch (JSONException e) {
                // The object is still added, holding whatever keys were set before the failure.
                e.printStackTrace();
            }
            list.add(jsonObject);
            cursor.moveToNext();
        }

        return list;

    }



}
