/*
 * SQLiteOpenHelper for the zia_sdk_db database at version 1; on first open it creates the messages
 * table and nothing else.
 */
package com.zoho.zia_sdk.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database Helper Class to create database and table.
 */
public class ZiaSdkDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "zia_sdk_db";
    private static final int DATABASE_VERSION = 1;
    Context context;

    public ZiaSdkDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(ZiaSdkContract.MessagesColumns.CREATE_TABLE);
    }

    /**
     * Upgrades do nothing, so raising DATABASE_VERSION alone leaves an existing schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    public interface Tables {
        String MESSAGES = "messages";


    }
}
