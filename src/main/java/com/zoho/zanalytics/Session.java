/*
 * Holds one session's start and end times, network type, orientation, and battery levels on entry
 * and exit, and serializes them to JSON.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Session {
    public long startTime;
    public long endTime;
    public String edge, orientation, batteryStatusIn, batteryStatusOut;

    public JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("starttime", startTime);
            object.put("endtime", endTime);
            // wifistatus is written as the constant -1 on every call.
            object.put("wifistatus", -1);
            object.put("edge", edge);
            object.put("orientation", orientation);
            object.put("batterystatus_in", batteryStatusIn);
            object.put("batterystatus_out", batteryStatusOut);
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Builds the JSON twice, and returns null only if building it fails.
        if (toJson() == null) {
            return null;
        }
        return toJson().toString();
    }
}
