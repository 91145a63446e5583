/*
 * Content provider that exposes a single SQLite messages table. onCreate derives the authority
 * from the host package name and writes it and the base URI into ZiaSdkContract's static fields.
 * It then builds the URI matcher and creates the database helper, which CursorUtility also uses
 * directly. Every operation matches the URI against the one Messages path; an unmatched URI yields
 * null or -1. Writes notify observers of the URI they were given.
 */
package com.zoho.zia_sdk.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Provider Class
 */
public class ZiaSdkContentProvider extends ContentProvider {

    private static final String ZIA_SDK_CONTENT_PROVIDER_SUFFIX = ".zia_sdk.content_provider";
    /**
     * Match code for the Messages path; it only has to differ from UriMatcher.NO_MATCH.
     */
    private static final int ZIA_SDK_URI = 25;
    /**
     * Set in onCreate and read directly by CursorUtility; it stays null until the provider is
     * created.
     */
    public static ZiaSdkDatabase dbHelper;
    private static UriMatcher urimatcher;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        ZiaSdkContract.content_authority = context.getPackageName() + ZIA_SDK_CONTENT_PROVIDER_SUFFIX;
        // This must run before ZiaSdkContract.Messages is first loaded, because that class
        // computes CONTENT_URI once from BASE_CONTENT_URI during initialisation.
        ZiaSdkContract.BASE_CONTENT_URI = Uri.parse("content://" + ZiaSdkContract.content_authority);
        urimatcher = buildUriMatcher();
        dbHelper = new ZiaSdkDatabase(context);
        return true;
    }


    @Override
    public String getType(Uri uri) {
        // Only the directory type is reported, since the matcher recognises no per-item URI.
        int uriType = urimatcher.match(uri);
        switch (uriType) {
            case ZIA_SDK_URI:
                return ZiaSdkContract.Messages.CONTENT_TYPE;
            default:
                return null;

        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = urimatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri returnUri = null;
        switch (uriType) {
            case ZIA_SDK_URI:
                // insertOrThrow raises on a constraint violation, such as a missing or duplicate
                // MSGID, so the exception reaches the caller.
                db.insertOrThrow(ZiaSdkDatabase.Tables.MESSAGES, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI ends with the row's MSGID, not its _id; CursorUtility reads
                // that segment back as the result.
                returnUri = ZiaSdkContract.Messages.buildMessagesUriOnId(values.getAsString(ZiaSdkContract.MessagesColumns.MSGID));
                break;

        }

        return returnUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int uriType = urimatcher.match(uri);
        switch (uriType) {
            case ZIA_SDK_URI:
                // The projection argument is not passed on, so every column is returned.
                return db.query(ZiaSdkDatabase.Tables.MESSAGES, null,
                        selection, selectionArgs, null, null, sortOrder
                );

            default:
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriType = urimatcher.match(uri);
        // -1 marks an unmatched URI, distinct from 0 rows deleted.
        int returnvalue = -1;
        switch (uriType) {
            case ZIA_SDK_URI:
                returnvalue = db.delete(ZiaSdkDatabase.Tables.MESSAGES, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri,null);
                break;

        }
        return returnvalue;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriType = urimatcher.match(uri);
        int count = -1;
        switch (uriType) {
            case ZIA_SDK_URI:
                count = db.update(ZiaSdkDatabase.Tables.MESSAGES, values,
                        selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
        }
        return count;
    }

    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            db.endTransaction();
        }
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(ZiaSdkContract.content_authority, ZiaSdkContract.PATH_MESSAGES, ZIA_SDK_URI);

        return matcher;
    }


}
