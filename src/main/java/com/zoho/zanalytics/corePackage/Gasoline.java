/*
 * Static state shared across the package: the application context, the current activity and the
 * settings map that Engine fills. It also holds helpers that read string resources, telephony and
 * the time zone; most of them swallow exceptions and fall back to empty or null values.
 * refreshDeviceInfo re-reads country, carrier and time zone, and writes them only after they pass
 * validation.
 */
package com.zoho.zanalytics.corePackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

class Gasoline {
    /*This class contains parameters that are accessible across library package*/

    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    public static Context appContext;
    public static ConcurrentHashMap<String, Object> configMap;

    /**
     * Only the exact text "true" yields true; a missing resource, "TRUE" or any other value yields
     * false.
     */
    public static Boolean getBooleanSetting(String key) {
        String value = Gasoline.getStringResource(key);
        if (value == null) {
            return false;
        } else if (value.equals("true")) {
            return true;
        } else if (value.equals("false")) {
            return false;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSetting(String key) {
        return (T) configMap.get(key);
    }

    public static String getCountry() {
        String country = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Gasoline.appContext.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Locale uppercases the ISO code, and getDisplayName gives the name in the default
                // language, e.g. "fr" becomes "France" in English. An empty code gives an empty
                // string.
                country = new Locale("", telephonyManager.getNetworkCountryIso()).getDisplayName();
            }
        } catch (Exception ignored) {
        }
        return country;
    }

    public static String getServiceProvider() {
        String serviceProvider = "";
        try {
            TelephonyManager manager = (TelephonyManager) Gasoline.appContext.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (manager != null) {
                serviceProvider = manager.getNetworkOperatorName().trim();
            }
        } catch (Exception ignored) {
        }
        return serviceProvider;
    }

    @SuppressWarnings("SameParameterValue")
    public static String getStringResource(String str) {
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException, so missing resources return null.
            int stringId = Gasoline.appContext.getResources().getIdentifier(str, "string", Gasoline.appContext.getPackageName());
            return Gasoline.appContext.getString(stringId);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    public static void refreshDeviceInfo() {
        try {
            // The values are validated in a scratch map first, so configMap changes only if all
            // three pass.
            ConcurrentHashMap<String, Object> set = new ConcurrentHashMap<>();
            set.put("country", Gasoline.getCountry());
            set.put("service_provider", Gasoline.getServiceProvider());
            set.put("time_zone", Gasoline.getTimeZone());
            Inspector.INSTANCE.validate(set);
            Gasoline.configMap.put("country", Gasoline.getCountry());
            Gasoline.configMap.put("service_provider", Gasoline.getServiceProvider());
            Gasoline.configMap.put("time_zone", Gasoline.getTimeZone());
        } catch (Exception e) {
            // Logs unless the flag is explicitly false, so a missing flag still logs.
            if (Boolean.FALSE.equals(configMap.get("zanal_config_show_logs"))) {
                return;
            }
            Log.e("ZAnalytics V1.5.5", e.getMessage());
        }
    }
}
