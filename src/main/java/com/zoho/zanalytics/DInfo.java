/*
 * Holds device and app details and writes them as a JSON object with lowercase keys. toString
 * returns that object's text, or null when building it fails.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class DInfo {

    public String timezone;
    public String locale;
    public String model;
    public String manufacturer;
    public String deviceType;
    public int screenDensity;
    public String appVersion;
    public String appRelease;
    public String libVersion;
    public String serviceProvider;
    public String os;
    public String osVersion;

    /**
     * Writes nine of the fields; locale, manufacturer and screenDensity are not written.
     * org.json's put with a null value removes the key, so a field that was never set is simply
     * absent from the output.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("timezone", timezone);
            json.put("model", model);
            json.put("devicetype", deviceType);
            json.put("os", os);
            json.put("osversion", osVersion);
            json.put("libversion", libVersion);
            json.put("apprelease", appRelease);
            json.put("appversion", appVersion);
            json.put("serviceprovider", serviceProvider);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json == null ? null : json.toString();
    }
}
