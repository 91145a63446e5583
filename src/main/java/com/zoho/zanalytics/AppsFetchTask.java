/*
 * Loads the apps to promote on a background thread, first from the local crosspromotion table and
 * then from the server, and passes each outcome to the shared AppticsCrossPromotion's appsResult
 * through its j method. A non-empty cached list is passed on at once with success false, so a
 * screen can show something before the server replies. With no network it passes on the cached
 * list with a CrossPromotionFetchException and stops. On a "success" reply the table is cleared
 * and refilled, and the parsed list is passed on with success true. Any other reply or any failure
 * passes on the cached list instead.
 */
package com.zoho.zanalytics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zoho.zanalytics.crosspromotion.AppItemData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class AppsFetchTask implements Runnable {

    /**
     * Shared instance whose appsResult receives every result built here, and whose parseAppItem
     * turns server entries into items.
     */
    private AppticsCrossPromotion promotion;

    AppsFetchTask(AppticsCrossPromotion promotion) {
        this.promotion = promotion;
    }

    @Override
    public void run() {
        ArrayList<AppItemData> apps = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DataManager.getInstance().getDatabase();
            cursor = database.query("crosspromotion", null, null, null, null, null, null);
            // The count check keeps the read loop from running on an empty table; with no rows
            // apps stays empty and no early result is published.
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    AppItemData app = new AppItemData();
                    // A missing column gives index -1 and the read throws; the catch below logs
                    // it, and the rows read before that point are kept in apps.
                    app.appId = cursor.getString(cursor.getColumnIndex("apptics_id"));
                    app.appName = cursor.getString(cursor.getColumnIndex("appname"));
                    app.appDescription = cursor.getString(cursor.getColumnIndex("appdesc"));
                    app.appIcon = cursor.getString(cursor.getColumnIndex("appicon"));
                    app.appIdentifier = cursor.getString(cursor.getColumnIndex("appidentifier"));
                    app.appType = cursor.getInt(cursor.getColumnIndex("apptype"));
                    apps.add(app);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Utils.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if(!apps.isEmpty()) {
            promotion.appsResult.j(AppticsCrossPromotion.buildFetchResult(promotion, apps, false, null));
        }
        // This check runs even after the cached list was published, so with no network an observer
        // gets two results in a row: the cached list alone, then the same list with the exception.
        if(!Utils.isNetworkConnected()) {
            promotion.appsResult.j(AppticsCrossPromotion.buildFetchResult(promotion, apps, false, new AppticsCrossPromotion.CrossPromotionFetchException("no network")));
            return;
        }
        try {
            JSONObject response = new JSONObject(ApiEngine.INSTANCE.getCrossPromoMapping());
            if(response.getString("result").equals("success")) {
                ArrayList<AppItemData> _apps = new ArrayList<AppItemData>();
                JSONObject data = response.getJSONObject("data");
                // The arrays under keys "0" and "1" are parsed with apptype 0 and 1 respectively;
                // optJSONArray returns null for an absent key, so either array may be missing.
                JSONArray publicApps = data.optJSONArray("0");
                JSONArray privateApps = data.optJSONArray("1");
                if(publicApps != null) {
                    for (int i = 0; i < publicApps.length(); i++) {
                        AppItemData app = AppticsCrossPromotion.parseAppItem(promotion, publicApps.getJSONObject(i), 0);
                        // parseAppItem returns null for an entry with a missing or mistyped field,
                        // so that entry is skipped and the rest of the fetch goes on.
                        if(app != null) {
                            _apps.add(app);
                        }
                    }
                }
                if(privateApps != null) {
                    for (int i = 0; i < privateApps.length(); i++) {
                        AppItemData app = AppticsCrossPromotion.parseAppItem(promotion, privateApps.getJSONObject(i), 1);
                        if(app != null) {
                            _apps.add(app);
                        }
                    }
                }
                // A failed delete is only logged, so the save and the success result below still
                // happen.
                try {
                    DataManager.getInstance().getDatabase().delete("crosspromotion",
                            null, null);
                } catch (Exception e) {
                    Utils.logException(e);
                }
                DataWrapper.saveCrossPromotionApps(_apps);
                ArrayList<AppItemData> finalApps = _apps;
                promotion.appsResult.j(AppticsCrossPromotion.buildFetchResult(promotion, finalApps, true, null));
            } else {
                promotion.appsResult.j(AppticsCrossPromotion.buildFetchResult(promotion, apps, false, null));
            }
        } catch (Exception e) {
            // Catches JSON parse errors, a missing "result" or "data" key, and failures of the
            // request or the save; observers then get the cached list with the exception attached.
            promotion.appsResult.j(AppticsCrossPromotion.buildFetchResult(promotion, apps, false, e));
        }
    }
}
