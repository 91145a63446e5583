/*
 * Builds a record of the current device and app values, compares it with the rows already stored
 * in the dinfo table, and either inserts it or reuses the last stored row. saveDInfo does the work
 * and leaves cachedJson, cachedInfo and cachedListSize describing whichever record it chose.
 * getDInfoId and getDInfoJson call it lazily when their own cache is empty. Only getDInfoId fills
 * cachedId, so calling getDInfoJson first still leaves getDInfoId to run saveDInfo once more.
 */
package com.zoho.zanalytics;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class DInfoProcessor
{
    public static int  cachedId = -1;
    public static JSONObject cachedJson = null;

   public static com.zoho.zanalytics.DInfo cachedInfo = null;

   /**
    * Number of dinfo rows after the last saveDInfo call, counting a row it has just inserted; -1
    * before any call.
    */
   public static int cachedListSize = -1;

    public static int saveDInfo()
    {
        Singleton.engine.validateDInfo();
        com.zoho.zanalytics.DInfo dInfo = new com.zoho.zanalytics.DInfo();
        dInfo.model = Utils.getAppKey();
        dInfo.manufacturer = Singleton.engine.getDeviceUdid();
        dInfo.deviceType = Utils.isTablet() ? "tab" : "phone";
        dInfo.timezone = Utils.getLocale();
        dInfo.os = "android";
        dInfo.osVersion = Utils.getDeviceId();
        dInfo.appRelease = Singleton.engine.getReleaseVersion();
        dInfo.appVersion = Utils.getAppVersion();
        dInfo.libVersion = "1_5_5_2";
        dInfo.serviceProvider = Singleton.engine.getServiceProvider();

        Cursor cursor = null;
        List<com.zoho.zanalytics.DInfo> list = null;
        try
        {
            // The query has no ORDER BY, so "last row" below means the last one the cursor
            // returns.
            cursor = DataManager.getInstance().getDatabase().rawQuery("select * from dinfo", null);
            if (cursor != null && cursor.getCount() > 0)
            {
                list = new ArrayList<com.zoho.zanalytics.DInfo>();
                cursor.moveToFirst();
                do
                {
                    com.zoho.zanalytics.DInfo di = new com.zoho.zanalytics.DInfo();
                    di.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    di.manufacturer = cursor.getString(cursor.getColumnIndex("udid"));
                    di.appRelease = cursor.getString(cursor.getColumnIndex("apprelease"));
                    di.appVersion = cursor.getString(cursor.getColumnIndex("appversion"));
                    di.libVersion = cursor.getString(cursor.getColumnIndex("libversion"));
                    di.osVersion = cursor.getString(cursor.getColumnIndex("osversion"));
                    di.serviceProvider = cursor.getString(cursor.getColumnIndex("serviceprovider"));
                    // The jp_id column is read into locale. The os, model, deviceType and timezone
                    // fields come from current values rather than the row, so they take no part in
                    // the change check.
                    di.locale = cursor.getString(cursor.getColumnIndex("jp_id"));
                    di.os = "android";
                    di.model = Utils.getAppKey();
                    di.deviceType = Utils.isTablet() ? "tab" : "phone";
                    di.timezone = Utils.getLocale();
                    list.add(di);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex)
        {
            // A failure here, including the NullPointerException from a null DataManager instance,
            // is only logged. If it happens before the list exists, the table is treated as empty
            // and a new row is inserted. If it happens mid-loop, only the rows read so far are
            // compared.
            Utils.logException(ex);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        if (list == null || list.isEmpty())
        {
            cachedListSize = 1;
            cachedJson = dInfo.toJson();
            cachedInfo = dInfo;
            return DataWrapper.insertDInfo(dInfo);
        }
        else
        {
            com.zoho.zanalytics.DInfo oldInfo = list.get(list.size() - 1);


            // Only these five fields decide reuse, and a null value in the stored row counts as a
            // change. Example: with one stored row whose appVersion differs, a new row is inserted
            // and cachedListSize becomes 1 + 1 = 2.
            if (    !dInfo.libVersion.equals(oldInfo.libVersion) ||
                    !dInfo.appRelease.equals(oldInfo.appRelease) ||
                    !dInfo.appVersion.equals(oldInfo.appVersion) ||
                    !dInfo.serviceProvider.equals(oldInfo.serviceProvider) ||
                    !dInfo.osVersion.equals(oldInfo.osVersion)
            )
            {

                cachedJson = dInfo.toJson();
                cachedInfo = dInfo;
                cachedListSize = list.size() + 1;
                return DataWrapper.insertDInfo(dInfo);
            }
            else
            {
                // Unchanged values mean no insert; the stored row's _id is returned.
                cachedJson = oldInfo.toJson();
                cachedInfo = oldInfo;
                cachedListSize = list.size();
                return oldInfo.id;
            }
        }
    }

    /**
     * cachedId stays -1 if saveDInfo returns -1, so the next call tries again.
     */
    public static int getDInfoId()
    {
        if (cachedId == -1)
        {
            cachedId = saveDInfo();
        }
        return cachedId;
    }

    public static JSONObject getDInfoJson()
    {
        if (cachedJson != null)
        {
            return cachedJson;
        }
        else
        {
            saveDInfo();
            return cachedJson;
        }
    }
}
