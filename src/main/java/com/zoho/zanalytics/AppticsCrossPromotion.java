/*
 * Holds the shared state of the cross-promotion feature: one lazily created instance, the
 * appsResult holder that AppsFetchTask writes to and the activity reads, and one executor that
 * runs fetching, disk cache opening and stats reporting. It also builds result objects and turns
 * server JSON entries into AppItemData.
 */
package com.zoho.zanalytics;

import androidx.lifecycle.u_2;

import com.zoho.zanalytics.crosspromotion.AppItemData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AppticsCrossPromotion {
    public static AppticsCrossPromotion instance = null;
    public u_2<AppsFetchResult> appsResult = new u_2<AppsFetchResult>();
    /**
     * A single worker thread, so submitted tasks run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public static AppticsCrossPromotion getInstance() {
        if(instance == null) {
            instance = new AppticsCrossPromotion();
        }
        return instance;
    }
    public static AppsFetchResult buildFetchResult(AppticsCrossPromotion recommendations, ArrayList<AppItemData> apps, boolean result, Exception e) {
        AppsFetchResult fetch = new AppsFetchResult();
        // The list is stored as given, not copied, so later changes to it show in the result.
        fetch.apps = apps;
        fetch.success = result;
        fetch.error = e;
        return fetch;
    }

    private AppticsCrossPromotion() {
    }

    public static class AppsFetchResult {
        public ArrayList<AppItemData> apps = new ArrayList<AppItemData>();
        public boolean success = true;
        public Exception error;
    }
    public static class CrossPromotionFetchException extends Exception {

        public CrossPromotionFetchException(String message) {
            super(message);
        }
    }
    /**
     * Returns null instead of throwing when any field is missing or has the wrong type; for
     * example, an entry without appinfo.description yields null. crosspromoappid is read as a long
     * and stored as its decimal string, e.g. 42 becomes "42".
     */
    public static AppItemData parseAppItem(AppticsCrossPromotion _this, JSONObject appObj, int apptype) {
        AppItemData appitem = null;
        try {
            appitem = new AppItemData();
            appitem.appType = apptype;
            appitem.appId = ""+appObj.getLong("crosspromoappid");
            appitem.appIdentifier = appObj.getString("identifier");
            appitem.appName = appObj.getJSONObject("appinfo").getString("name");
            appitem.appIcon = appObj.getJSONObject("appinfo").getString("appicon");
            appitem.appDescription = appObj.getJSONObject("appinfo").getString("description");
        } catch (Exception e) {
            appitem = null;
        }
        return appitem;
    }
}
