/*
 * Reads values from the app-private SharedPreferences file named by ZIA_PREFS. The key constants
 * all begin with ZIA_PREFIX. Every read opens the preferences again through the shared context.
 */
package com.zoho.zia_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ZiaPreferenceUtil {
    public static final String ZIA_PREFS = "ziasdk.properties";
    public static final String ZIA_PREFIX = "ziasdk_";
    public static final String EOM = ZIA_PREFIX + "end_of_messages";
    public static final String CURRENT_USER_DATA = ZIA_PREFIX + "current_user_data";
    public static final String GDPR_CONSENT = ZIA_PREFIX + "gdpr_agreed";

    public static SharedPreferences getPreferences(){
        return CommonUtil.getContext().getSharedPreferences(ZIA_PREFS, Context.MODE_PRIVATE);
    }

    public static Boolean getBoolean(String key){
        SharedPreferences pref = getPreferences();
        // Returns false when the key is absent. A key stored with a non-boolean value makes
        // getBoolean throw ClassCastException.
        return pref.getBoolean(key, false);
    }

    public static String getString(String key){
        SharedPreferences pref = getPreferences();
        // Returns null when the key is absent.
        return pref.getString(key, null);
    }

    public static Boolean containsKey(String key){
        SharedPreferences pref = getPreferences();
        return pref.contains(key);
    }
}
