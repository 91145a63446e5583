/*
 * Holds the names shared by the SQLite schema and the content URIs: one authority, five URIs built
 * from it, column names and table names. DBHelper assembles its CREATE TABLE statements from
 * Column and Table, so a changed constant only takes effect in a database whose tables are created
 * afresh.
 */
package com.calvodex.sdp.ondemand.persistence;

import android.net.Uri;

/**
 * Provides the definition of Database Table Schema.
 */
public class DBContract {
    public static final String AUTHORITY = "com.calvodex.sdp.ondemand.DataProvider";
    /**
     * The vnd.android.cursor.dir prefix marks a MIME type for a set of rows rather than a single
     * row.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sdpondemand.data";
    public static final Uri CUSTOM_VIEW_URI = Uri.parse("content://"+AUTHORITY+"/CUSTOM_VIEWS");
    public static final Uri REQUEST_URI = Uri.parse("content://"+AUTHORITY+"/REQUESTS");
    public static final Uri CONVERSATION_URI = Uri.parse("content://"+AUTHORITY+"/CONVERSATIONS");
    public static final Uri NOTIFICATION_URI = Uri.parse("content://"+AUTHORITY+"/NOTIFICATIONS");
    public static final Uri TASKS_URI = Uri.parse("content://"+AUTHORITY+"/TASKS");
    /**
     * Several tables share these names, e.g. ID is the autoincrement key of each table and DETAILS
     * appears in both NOTIFICATIONS and TASKS.
     */
    public static final class Column {

        public static final String ID = "_id";
        public static final String VIEWID = "VIEWID";
        public static final String VIEWNAME = "VIEWNAME";
        public static final String TYPE = "TYPE";
        public static final String ISFETCHED = "ISFETCHED";

        /**
         * Lower case unlike the rest; SQLite matches column names case-insensitively.
         */
        public static final String OVERDUE = "overdue";
        public static final String SCH_END = "SCH_END";

        public static final String WORKORDERID = "WORKORDERID";
        public static final String SUBJECT = "SUBJECT";
        public static final String PRIORITY ="PRIORITY";
        public static final String REQUESTER ="REQUESTER";
        public static final String TECHNICIAN ="TECHNICIAN";
        public static final String PROPERTIES ="PROPERTIES";
        public static final String STATUS ="STATUS";

        public static final String TITLE ="TITLE";

        public static final String CONVERSATIONID ="CONVERSATIONID";
        public static final String DESCRIPTION ="DESCRIPTION";

        public static final String NOTIFICATIONID = "NOTIFICATIONID";
        public static final String VIEWED = "VIEWED";
        public static final String DETAILS = "DETAILS";

        public static final String TASKSID = "TASKSID";
        public static final String OWNER ="OWNER";

    }

    public static final class Table {


        public static final String CUSTOM_VIEW = "CUSTOM_VIEWS";
        public static final String REQUEST = "REQUESTS";
        public static final String CONVERSATION = "CONVERSATIONS";
        public static final String NOTIFICATION = "NOTIFICATIONS";
        public static final String TASKS = "TASKS";
    }
}
