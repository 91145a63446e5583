/*
 * Turns an event call into JSON and appends it to the in-memory eventQueue. This happens under one
 * lock because the queue is a plain ArrayList shared by all callers.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class EventProcessor {
    
    public static ArrayList<JSONObject> eventQueue = new ArrayList<>();
    public static ConcurrentHashMap<String, Long> eventStartTimes = new ConcurrentHashMap<>();

    public static final Object lock = new Object();

    public static void addEvent(String name, String group,HashMap<String, String> custom, boolean start ) {
        synchronized (lock) {

            long currentTime = System.currentTimeMillis();

            // A blank group is replaced by "j_default" before validation, so the validator sees
            // the default name.
            if(group == null || group.trim().isEmpty()){
                group = "j_default";
            }

            if (Singleton.engine == null || !ZAnalytics.isTrackingEnabled()) {
                return;
            }
            Event e = new Event();
            HashMap<String,String> nameGroup = new HashMap<>();
            nameGroup.put("event",name);
            nameGroup.put("eventgroup",group);
            if(Validator.instance.validateParams(nameGroup)){

                e.eventName = name;
                e.eventGroup = group;
                // With start true and a start time recorded under this name, that time becomes
                // startTime and now becomes endTime. With start true but nothing recorded, both
                // stay 0. With start false, startTime is now and endTime stays 0.
                if(start)
                {
                    if (eventStartTimes.containsKey(name))
                    {
                        e.startTime = eventStartTimes.get(name);
                        e.endTime = currentTime;
                    }
                }
                else
                {
                    e.startTime = currentTime;
                }

                if(custom != null && custom.size()>0){
                    e.customProps = custom;
                }

                Activity activity = Utils.getActivity();
                // The screen name is the current activity's canonical class name, or an empty
                // string when there is no activity.
                e.screenName = activity == null ? "" : activity.getClass().getCanonicalName();

                eventQueue.add(e.toJsonObject());
                Utils.logDebug("Event Added to memory.");
            }
        }
    }
}
