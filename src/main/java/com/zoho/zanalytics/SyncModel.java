/*
 * Plain holder for a sync record's id, type, status, token, JSON item array and payload, with no
 * behavior.
 */
package com.zoho.zanalytics;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncModel {
    public String syncId;
    public String syncType;
    public String syncStatus;
    public String syncToken;
    public JSONArray items;
    public JSONObject payload;

    public SyncModel() {
    }
}
