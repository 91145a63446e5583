/*
 * Converts between JSON text or org.json objects and plain Java collections, with JSON objects
 * mapped to Hashtable and arrays to ArrayList at every depth. The to-JSON methods accept nested
 * Hashtable, HashMap and ArrayList values and call one another according to each value's runtime
 * type, passing any other value to org.json unchanged. parseJson and toJsonString are the
 * string-level entry points, and both return null on failure instead of throwing.
 */
package com.zoho.zia.networking.utils;


import com.zoho.zia.utils.ZiaLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpDataWrapper {

    /**
     * Element order is kept; a Hashtable or HashMap element becomes a JSONObject, an ArrayList
     * becomes a nested JSONArray, and anything else is put unchanged.
     */
    public static JSONArray toJsonArray(final ArrayList hashMapList)
            throws JSONException {
        final JSONArray jsonArray = new JSONArray();
        for (final Object or : hashMapList) {
            if (or instanceof Hashtable) {
                final Hashtable hashtable = (Hashtable) or;
                final JSONObject jsonObject = toJsonObjectFromTable(hashtable);
                jsonArray.put(jsonObject);
            } else if (or instanceof ArrayList) {
                final ArrayList arrayList = (ArrayList) or;
                final JSONArray jsonArray2 = toJsonArray(arrayList);
                jsonArray.put(jsonArray2);
            } else if (or instanceof HashMap) {
                HashMap hshMap = (HashMap) or;
                JSONObject jsonObj = toJsonObjectFromMap(hshMap);
                jsonArray.put(jsonObj);
            } else {
                jsonArray.put(or);
            }
        }
        return jsonArray;
    }

    /**
     * Keys become strings through concatenation, so a null key, which HashMap allows, is stored
     * under "null".
     */
    public static JSONObject toJsonObjectFromMap(final HashMap hashMap)
            throws JSONException {
        final JSONObject json = new JSONObject();
        final Iterator keys = hashMap.keySet().iterator();
        while (keys.hasNext()) {
            final Object key = keys.next();
            final Object obj = hashMap.get(key);
            if (obj instanceof Hashtable) {
                final JSONObject jsonObject = toJsonObjectFromTable((Hashtable) obj);
                json.put("" + key, jsonObject);
            } else if (obj instanceof HashMap) {
                final JSONObject jsonObject = toJsonObjectFromMap((HashMap) obj);
                json.put("" + key, jsonObject);
            } else if (obj instanceof ArrayList) {
                final JSONArray jsonArray = toJsonArray((ArrayList) obj);
                json.put("" + key, jsonArray);
            } else {
                json.put("" + key, obj);
            }
        }
        return json;
    }

    /**
     * Works like toJsonObjectFromMap but walks the keys through an Enumeration; a Hashtable holds
     * no null keys or values, so none reach put.
     */
    public static JSONObject toJsonObjectFromTable(final Hashtable table)
            throws JSONException {
        final JSONObject json = new JSONObject();
        final Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            final Object key = keys.nextElement();
            final Object obj = table.get(key);
            if (obj instanceof Hashtable) {
                final JSONObject jsonObject = toJsonObjectFromTable((Hashtable) obj);
                json.put("" + key, jsonObject);
            } else if (obj instanceof ArrayList) {
                final JSONArray jsonArray = toJsonArray((ArrayList) obj);
                json.put("" + key, jsonArray);
            } else if (obj instanceof HashMap) {
                final JSONObject jsonObject = toJsonObjectFromMap((HashMap) obj);
                json.put("" + key, jsonObject);
            } else {
                json.put("" + key, obj);
            }
        }
        return json;
    }

    /**
     * Only the first character decides: '{' yields a Hashtable, '[' yields an ArrayList, and
     * anything else, including an empty string or " {}" with a leading space, comes back as the
     * same String. Malformed JSON gives null after its message is logged, and a null data also
     * ends in the catch and gives null.
     */
    public static Serializable parseJson(String data) {
        Serializable res = data;
        try {
            if (!data.isEmpty() && data.charAt(0) == '{') {
                final JSONObject json = new JSONObject(data);
                return toHashtable(json);
            } else if (!data.isEmpty() && data.charAt(0) == '[') {
                res = toList(new JSONArray(data));
            }
        } catch (Exception e) {
            ZiaLog.logError("HTTPDataWrapper", e.getMessage());
            res = null;
        }
        return res;
    }

    /**
     * Index order is kept; nested objects and arrays are converted recursively, and numbers,
     * strings, booleans and JSONObject.NULL are added unchanged.
     */
    public static ArrayList toList(final JSONArray jsonArray)

            throws JSONException {
        final ArrayList arrayList = new ArrayList();
        final int size = jsonArray.length();
        for (int i = 0; i < size; ++i) {
            final Object obj = jsonArray.get(i);
            if (obj instanceof JSONObject) {

                final Hashtable hashtable = toHashtable((JSONObject) obj);
                arrayList.add(hashtable);
            } else if (obj instanceof JSONArray) {
                arrayList.add(toList((JSONArray) obj));
            } else {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * A JSON null arrives as JSONObject.NULL rather than Java null, which Hashtable would reject,
     * so every key is kept; key order follows the JSONObject's iterator, not the source text.
     */
    public static Hashtable toHashtable(final JSONObject jsonObject) throws JSONException {
        final Hashtable table = new Hashtable();

        final Iterator keys = jsonObject.keys();

        while (keys.hasNext()) {
            final String key = (String) keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                value = toHashtable((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = toList((JSONArray) value);

            }
            table.put(key, value);
        }
        return table;
    }


    /**
     * Dispatches on runtime type like toJsonArray; any other value falls back to toString, so a
     * String comes back without quotes, and a null obj or a conversion error yields null.
     */
    public static String toJsonString(Object obj) {
        String str = null;
        try {

            if (obj instanceof Hashtable) {
                Hashtable hashTableObj = (Hashtable) obj;
                JSONObject jsonObject = toJsonObjectFromTable(hashTableObj);
                str = jsonObject.toString();
            } else if (obj instanceof ArrayList) {
                ArrayList arrayListObj = (ArrayList) obj;
                JSONArray jsonArray = toJsonArray(arrayListObj);
                str = jsonArray.toString();
            } else if (obj instanceof HashMap) {
                HashMap hshMap = (HashMap) obj;
                JSONObject jsonObj = toJsonObjectFromMap(hshMap);
                str = jsonObj.toString();
            } else {
                str = obj.toString();
            }
        } catch (Exception e) {
            str = null;
        }
        return str;
    }
}
