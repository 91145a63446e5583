/*
 * Opens the on-device SQLite file sdpondemand.db at schema version 5 and builds its five tables
 * from the names in DBContract. A fresh database gets the current app version recorded and every
 * table created. An upgrade drops some or all tables and recreates them, so their cached rows are
 * discarded rather than migrated. Four of the five tables declare a unique id column with ON
 * CONFLICT REPLACE, which makes a plain insert act as insert-or-overwrite.
 */
package com.calvodex.sdp.ondemand.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calvodex.sdp.ondemand.util.SDPUtil;

/**
 * Creates, sets version and upgrates database schema
 *
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME ="sdpondemand.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion and this value as newVersion.
     */
    private static final int DATABASE_VERSION = 5;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the file has no schema yet, so the app version
        // is recorded once per fresh database.
        SDPUtil.INSTANCE.setCurrentAppVersion(SDPUtil.INSTANCE.getVersionName());
        createTables(db);
    }


    private void createTables(SQLiteDatabase db) {
        createCustomViewTable(db);
        createRequestTable(db);
        createConversationTable(db);
        createNotificationTable(db);
        createTasksTable(db);
    }

    /**
     * ON CONFLICT REPLACE: inserting a second row with VIEWID "7" deletes the first row and
     * inserts the new one, which gets a new _id.
     */
    private void createCustomViewTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DBContract.Table.CUSTOM_VIEW + " ("
                + DBContract.Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + DBContract.Column.VIEWID + " TEXT,"
                + DBContract.Column.VIEWNAME + " TEXT,"
                + DBContract.Column.TYPE + " TEXT,"
                + DBContract.Column.ISFETCHED + " TEXT, UNIQUE (" + DBContract.Column.VIEWID + ") ON CONFLICT REPLACE)");
    }

    private void createRequestTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DBContract.Table.REQUEST + " ("
                + DBContract.Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + DBContract.Column.WORKORDERID + " INTEGER,"
                + DBContract.Column.PROPERTIES + " TEXT,"
                +DBContract.Column.SUBJECT + " TEXT,"
                + DBContract.Column.PRIORITY + " TEXT,"
                + DBContract.Column.REQUESTER + " TEXT,"
                + DBContract.Column.TECHNICIAN + " TEXT,"
                + DBContract.Column.STATUS + " TEXT, UNIQUE (" + DBContract.Column.WORKORDERID + ") ON CONFLICT REPLACE)");
    }

    private void createConversationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DBContract.Table.CONVERSATION + " ("
                + DBContract.Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + DBContract.Column.WORKORDERID + " INTEGER,"
                + DBContract.Column.CONVERSATIONID + " INTEGER,"
                + DBContract.Column.DESCRIPTION + " TEXT, UNIQUE (" + DBContract.Column.CONVERSATIONID + ") ON CONFLICT REPLACE)");
    }

    /**
     * No UNIQUE clause here, so inserting the same NOTIFICATIONID twice keeps both rows.
     */
    private void createNotificationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DBContract.Table.NOTIFICATION + " ("
                + DBContract.Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + DBContract.Column.NOTIFICATIONID + " INTEGER,"
                + DBContract.Column.VIEWED + " TEXT,"
                +DBContract.Column.DETAILS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("sdpondemand", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Branches match the exact version pair; any pair other than 1, 2 or 3 going to 4 drops
        // all five tables and recreates them, losing every cached row.
        if((oldVersion == 1 || oldVersion==2) && newVersion==4){
            dropTable(db, DBContract.Table.REQUEST);
            upgradeToVersion4(db);
        }
        else if(oldVersion == 3 && newVersion==4){
            // From version 3, CONVERSATIONS is dropped as well before recreation; CUSTOM_VIEWS and
            // TASKS are left as they are in both version-4 branches.
            dropTable(db, DBContract.Table.REQUEST);
            dropTable(db, DBContract.Table.CONVERSATION);
            upgradeToVersion4(db);
        } else {
            dropTables(db);
            createTables(db);
        }
    }

    /**
     * NOTIFICATIONS must not exist yet when this runs, since its CREATE TABLE has no IF NOT EXISTS
     * and would throw.
     */
    private void upgradeToVersion4(SQLiteDatabase db) {
        createRequestTable(db);
        createConversationTable(db);
        createNotificationTable(db);
    }

    private void dropTables(SQLiteDatabase db){
        dropTable(db, DBContract.Table.CUSTOM_VIEW);
        dropTable(db, DBContract.Table.REQUEST);
        dropTable(db, DBContract.Table.CONVERSATION);
        dropTable(db, DBContract.Table.NOTIFICATION);
        dropTable(db, DBContract.Table.TASKS);
    }

    private void dropTable(SQLiteDatabase db, String tableName){
        // IF EXISTS lets dropTables run against an older schema that lacks some of these tables.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Unique on TASKSID with REPLACE like the others; OVERDUE is stored as INTEGER, while every
     * other column here except _id is TEXT.
     */
    private void createTasksTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DBContract.Table.TASKS + " ("
                + DBContract.Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + DBContract.Column.DETAILS + " TEXT,"
                + DBContract.Column.TASKSID + " TEXT,"
                + DBContract.Column.OWNER + " TEXT,"
                + DBContract.Column.TITLE + " TEXT,"
                + DBContract.Column.SCH_END + " TEXT,"
                + DBContract.Column.PRIORITY + " TEXT,"
                + DBContract.Column.OVERDUE + " INTEGER, UNIQUE (" + DBContract.Column.TASKSID + ") ON CONFLICT REPLACE)");
    }
}
