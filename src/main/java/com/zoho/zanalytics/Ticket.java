/*
 * A mutable holder for one feedback report. Callers fill the public fields, and toString turns
 * them into a JSON request body. The body has a deviceinfo object only when the validator accepts
 * it, plus a feedinfo object with the screen, times, source, type, trimmed report text and
 * attachment count. A non-null cachedJson is returned instead of building anything.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class Ticket {
    public String screenName;
    public String happenedAt;
    public String sessionStartTime;
    public int source;
    public int type;
    public String report;
    public int attachmentCount;
    public String title;
    public String subject;
    public String userName = "";
    public String categoryId = "-1";
    public String ticketId;
    public Boolean includeDeviceInfo;
    public Boolean includeLogs;
    public List<Bitmap> bitmaps = new ArrayList<>();
    public List<String> attachmentPaths = new ArrayList<>();
    public String fileName;
    public HashMap<Bitmap, String> bitmapNames;
    public String email;
    public String userPhone = "";
    /**
     * When this is non-null, toString returns it unchanged and reads none of the other fields.
     */
    public String cachedJson;

    public Ticket() {
    }

    @Override
    public String toString() {
        if(this.cachedJson !=null){
            return cachedJson;
        }
        JSONObject body = null;
        try {
            body = new JSONObject ();
            Validator validator = Validator.instance;
            JSONObject basicInfo = BasicInfo.json;
            // The deviceinfo key is added only if the validator accepts the text form of the
            // device JSON under the deviceBody field; otherwise the body has no device part at
            // all.
            if (validator.validateField("deviceBody", DInfoProcessor.getDInfoJson().toString())) {
                body.put ("deviceinfo", DInfoProcessor.getDInfoJson());
            }
            JSONObject feedinfo = new JSONObject ();
            feedinfo.put("screenname", screenName);
            feedinfo.put ("happendat", happenedAt);
            feedinfo.put ("sessionstarttime", sessionStartTime);
            feedinfo.put ("source", source);
            feedinfo.put ("type", type);
            // The report must be non-null: trim on null throws, the catch clears body, and
            // toString returns null rather than a partial body.
            feedinfo.put ("report", report.trim ());
            feedinfo.put ("attachmentcount", attachmentCount);

            body.put ("feedinfo", feedinfo);
        } catch (Exception ignored) {
            body = null;
        }
        return body != null ? body.toString () : null;
    }
}
