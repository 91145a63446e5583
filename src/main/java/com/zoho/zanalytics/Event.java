/*
 * Event data turned into the JSON body for an event. toJsonObject writes the screen name, session
 * start and both times, then either the event name and group or a numeric event id, then any
 * custom properties. It drops the custom properties when the validator rejects the whole body.
 * toString gives that JSON as text, or null when building it failed.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class Event extends BasicInfo
{
    public long startTime;
    public long endTime;
    public long eventId;
    public String eventName;
    public String eventGroup;
    public String screenName;
    public HashMap<String,String> customProps;

    public JSONObject toJsonObject()
    {
        try
        {
            JSONObject eventJson = new JSONObject();
            eventJson.put("screenname",screenName);
            eventJson.put("sessionstarttime",getSessionStartTime());
            eventJson.put("starttime",startTime);
            eventJson.put("endtime",endTime);

            // A non-empty name wins over eventId, and a blank group becomes "j_default". With no
            // name and eventId 0, the object carries neither event key.
            if(eventName != null && !eventName.isEmpty()){
                eventJson.put("event",eventName);
                eventJson.put("eventgroup",eventGroup != null && !eventGroup.trim().isEmpty() ? eventGroup : "j_default");
            }else if(eventId != 0){
                eventJson.put("eventid",eventId);
            }
            if( customProps != null && !customProps.isEmpty()){
                JSONObject temp = new JSONObject();
                for(Map.Entry<String, String> entry : customProps.entrySet()){
                    temp.put(entry.getKey(),entry.getValue());
                }
                eventJson.put("customprop",temp);
            }

            if(endTime!=0){
                eventJson.put("endtime",endTime);
            }

            // The check runs on the serialised object. On rejection only customprop is removed,
            // and the rest is returned without a second check.
            if (!Validator.instance.validateField("eventBody", String.valueOf(eventJson)))
            {
                eventJson.remove("customprop");
            }
            return eventJson;
        }
        catch (Exception ex)
        {
            Utils.logException(ex);
        }
        return null;
    }

    @Override
    public String toString()
    {
        JSONObject obj = toJsonObject();
        if(obj != null)
            return obj.toString();
        return null;
    }

}
