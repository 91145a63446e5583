/*
 * Opens the local SQLite database "crazy_db" at schema version 11 and defines each table as a
 * CREATE statement. The tables cover device and user info, sessions, events, screens, API calls,
 * tracked APIs, fatal and non-fatal crashes, app updates, sentiment feedback and cross-promotion
 * entries. onCreate builds all of them for a new database. Any version change discards the stored
 * analytics data through onUpgrade.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class SqliteHelper extends SQLiteOpenHelper{

    public String dinfoTableSql = "CREATE TABLE dinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, udid TEXT,osversion TEXT, libversion TEXT, apprelease TEXT,appversion TEXT,serviceprovider TEXT,jp_id TEXT)";
    /**
     * synced defaults to 'true', so tables created fresh already carry the column that
     * uinfoSyncAlterSql adds to older ones.
     */
    public String uinfoTableSql = "CREATE TABLE uinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, emailid TEXT,anonymous TEXT,donttrack TEXT,should_send_crash TEXT,iscurrent TEXT,dclispfx TEXT,dclpfx TEXT,dclbd TEXT,jp_id TEXT,synced TEXT DEFAULT 'true') ";
    public String sessionTableSql = "CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,sessioninfo TEXT)";
    public String eventTableSql = "CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,eventinfo TEXT)";
    public String screenTableSql = "CREATE TABLE screen (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,screeninfo TEXT)";
    public String apiTableSql = "CREATE TABLE api (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,apiinfo TEXT)";
    public String apisToTrackTableSql = "CREATE TABLE apistotrack (_id INTEGER PRIMARY KEY AUTOINCREMENT, api_id TEXT,api_name TEXT,api_type TEXT,api_url TEXT,api_param_key TEXT,api_param_value TEXT)";
    public String crashTableSql = "CREATE TABLE crash (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,crash_info TEXT,stacktrace TEXT)";
    public String nonFatalTableSql = "CREATE TABLE nonfatal (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id INTEGER,u_id INTEGER,crash_info TEXT,stacktrace TEXT)";
    /**
     * This table is keyed by updateid rather than an autoincrement id, so each update id can
     * appear only once.
     */
    public String appUpdateTableSql = "CREATE TABLE appupdate (updateid TEXT PRIMARY KEY, updatetitle TEXT,metadata TEXT,feature TEXT,option TEXT,version TEXT,reminder TEXT,store_url TEXT)";
    public String sentimentTableSql = "CREATE TABLE sentiment (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedid TEXT,infoJSON TEXT,attachments TEXT,logs TEXT,dyns TEXT,dinfoid TEXT,uinfoid TEXT,guestid TEXT,isAnon TEXT)";
    public String uinfoSyncAlterSql ="ALTER TABLE uinfo ADD synced TEXT NOT NULL DEFAULT 'true'";
    /**
     * The only table without a primary key column.
     */
    public String crossPromotionTableSql = "CREATE TABLE crosspromotion (apptics_id TEXT,appidentifier TEXT,appname TEXT,appicon TEXT,appdesc TEXT,apptype INTEGER)";

    public SqliteHelper(Context context){
        // Raising the version number above 11 makes the framework call onUpgrade on the next open.
        super(context, "crazy_db", null, 11);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing statement skips all the ones after it and is only logged, which leaves the
        // database with fewer tables.
        try
        {
            db.execSQL(dinfoTableSql);
            db.execSQL(uinfoTableSql);
            db.execSQL(sessionTableSql);
            db.execSQL(eventTableSql);
            db.execSQL(screenTableSql);
            db.execSQL(apiTableSql);
            db.execSQL(crashTableSql);
            db.execSQL(nonFatalTableSql);
            db.execSQL(appUpdateTableSql);
            db.execSQL(sentimentTableSql);
            db.execSQL(apisToTrackTableSql);
            db.execSQL(crossPromotionTableSql);
        }catch(Exception e)
        {
            Utils.logException(e);
        }
    }

    //Drops the data tables and recreates them; user and device tables are only rebuilt for versions before 7
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ArrayList<String> tableNames = new ArrayList<String>();

        tableNames.add("api");
        tableNames.add("crash");
        tableNames.add("event");
        tableNames.add("nonfatal");
        tableNames.add("screen");
        tableNames.add("session");
        tableNames.add("appupdate");
        tableNames.add("sentiment");
        tableNames.add("apistotrack");
        tableNames.add("crosspromotion");

        // From version 7 on, uinfo and dinfo are not in the drop list, so user and device rows
        // survive the upgrade.
        if(oldVersion < 7){
            tableNames.add("uinfo");
            tableNames.add("dinfo");
        }
        // These older tables are dropped and never recreated.
        tableNames.add("crazy_session");
        tableNames.add("crazy_event");
        tableNames.add("crazy_screens");
        tableNames.add("crazy_api");
        tableNames.add("crazy_crash");
        tableNames.add("crazy_non_fatal_crash");

        // DROP TABLE IF EXISTS lets the list name tables that a given old version never had.
        for (String tableName :tableNames){
            db.execSQL("DROP TABLE IF EXISTS "+ tableName);
        }

        // Worked cases: upgrading from version 5 rebuilds both tables with synced already present;
        // from 8, the kept uinfo gains synced through ALTER; from 10, uinfo already has it and is
        // left as is.
        if(oldVersion < 7){
            db.execSQL(dinfoTableSql);
            db.execSQL(uinfoTableSql);
        }else if(oldVersion < 10){
            db.execSQL(uinfoSyncAlterSql);
        }
        // Unlike onCreate, these statements are not wrapped in a try, so a failure propagates out
        // of the upgrade.
        db.execSQL(sessionTableSql);
        db.execSQL(eventTableSql);
        db.execSQL(screenTableSql);
        db.execSQL(apiTableSql);
        db.execSQL(crashTableSql);
        db.execSQL(nonFatalTableSql);
        db.execSQL(appUpdateTableSql);
        db.execSQL(sentimentTableSql);
        db.execSQL(apisToTrackTableSql);
        db.execSQL(crossPromotionTableSql);
    }
}
