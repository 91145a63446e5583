/*
 * Turns one crash report into a JSON string that holds a crashinfo object, plus deviceinfo when
 * the Validator accepts the device JSON under the "deviceBody" rule. Any failure while building
 * gives null instead of partial JSON.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class Crash extends BasicInfo {

    public String screenName;
    public String batteryStatus;
    public String edge;
    public String orientation;
    public String issueName;
    public String bundle;
    public long happenedAt;
    public String stackTrace;
    public String customProp;

    @Override
    public String toString() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            if (Validator.getInstance().validateField("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
                object.put("deviceinfo", DInfoProcessor.getDInfoJson());
            }
            JSONObject crashBody = new JSONObject();
            // The key is spelled "happendat"; anything that reads this JSON has to use the same
            // spelling.
            crashBody.put("happendat", happenedAt);
            crashBody.put("screenname", screenName);
            crashBody.put("batterystatus", batteryStatus);
            crashBody.put("edge", edge);
            crashBody.put("orientation", orientation);
            crashBody.put("issuename", issueName);
            crashBody.put("bundle", bundle);
            crashBody.put("sessionstarttime",getSessionStartTime());
            // A per-crash customProp string wins. Otherwise the shared customProperties object is
            // used, and when both are null the key is left out.
            if(customProp==null && customProperties!=null)
                crashBody.put("customprop",customProperties);
            else if(customProp!=null)
                crashBody.put("customprop",customProp);
            object.put("crashinfo", crashBody);
        } catch (Exception e) {
            Utils.logException(e);
            object = null;
        }
        return object != null ? object.toString() : null;
    }
}
