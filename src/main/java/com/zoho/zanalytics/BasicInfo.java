/*
 * Base for report types: a static customProperties object shared by every report, and the current
 * session's start time, or -1 when there is no session.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class BasicInfo {
    public static JSONObject customProperties = new JSONObject();

    public static long getSessionStartTime(){
        if(SessionProcessor.getSession() == null){
            return -1;
        }else{
            return SessionProcessor.getSession().startTime;
        }
    }

}
