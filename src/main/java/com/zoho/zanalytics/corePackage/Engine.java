/*
 * Collects app, device and network metadata into the shared Gasoline settings map, validates it
 * with Inspector, then hooks activity lifecycle events through Strokes. initialize must run first,
 * because every getter reads Gasoline.configMap or appContext, which it fills. Getters return
 * whatever type the caller expects through an unchecked cast. Static accessors expose the AppFlags
 * state that Strokes updates as activities start and stop.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.concurrent.ConcurrentHashMap;

public abstract class Engine {

    /**
     * Strokes keeps its callbacks and listeners in static fields, so every Engine shares one
     * registration.
     */
    public Strokes strokes;

    public Engine() {
        strokes = new Strokes();
    }

    public void initialize(Application application, Valves listener) throws EngineFailure {
        // The context is stored before anything else because every Gasoline helper used below
        // reads appContext.
        Gasoline.appContext = application;
        // The flag is set before any check, and nothing here resets it when EngineFailure is
        // thrown.
        AppFlags.initialized = true;
        try {
            // A new map replaces settings from any earlier call. ConcurrentHashMap rejects null
            // values, so a missing string resource, which yields null, makes put throw
            // NullPointerException, and the outer catch turns that into EngineFailure.
            Gasoline.configMap = new ConcurrentHashMap<String, Object>();
            String app_name = "";
            try {
                // If loading the label fails, app_name stays empty. Inspector then rejects it,
                // because safePattern needs at least one character.
                app_name = Gasoline.appContext.getApplicationInfo().loadLabel(Gasoline.appContext.getPackageManager()).toString();
            } catch (Exception e) {
            }
            Gasoline.configMap.put("app_name", app_name);
            Gasoline.configMap.put("zanal_config_api_token", Gasoline.getStringResource("zanal_config_api_token"));
            Gasoline.configMap.put("zanal_config_mode", Gasoline.getStringResource("zanal_config_mode"));
            Gasoline.configMap.put("zanal_config_baseurl", Gasoline.getStringResource("zanal_config_baseurl"));
            Gasoline.configMap.put("zanal_config_appid", Gasoline.getStringResource("zanal_config_appid"));
            String version_name = "";
            try {
                // An unknown package leaves an empty name, which Inspector reports as "Invalid
                // Version Name". A null versionName makes put throw instead.
                version_name = Gasoline.appContext.getPackageManager().getPackageInfo(Gasoline.appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            Gasoline.configMap.put("version_name", version_name);
            String release_version = "";
            try {
                // Concatenation turns the integer code into text, so 42 becomes "42".
                release_version = "" + Gasoline.appContext.getPackageManager().getPackageInfo(Gasoline.appContext.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }
            Gasoline.configMap.put("release_version", release_version);
            Gasoline.configMap.put("country", Gasoline.getCountry());
            Gasoline.configMap.put("os_version", Build.VERSION.RELEASE);
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The manufacturer is prefixed only when the model lacks it: "Maker" plus "M1" gives
            // "Maker M1", while "Maker M1" plus "Maker M1" stays "Maker M1".
            Gasoline.configMap.put("device_name", !model.startsWith(manufacturer) ? manufacturer + " " + model : model);
            // Stored as Boolean; a missing or non-"true" resource gives false.
            Gasoline.configMap.put("zanal_config_show_logs", Gasoline.getBooleanSetting("zanal_config_show_logs"));
            Gasoline.configMap.put("zanal_config_sync_adapter", Gasoline.getBooleanSetting("zanal_config_sync_adapter"));
            String device_udid = "";
            try {
                String android_id = Settings.Secure.getString(Gasoline.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Preference order is Build.SERIAL unless it is null or "unknown", then
                // ANDROID_ID, then the telephony device id. Any exception leaves the empty string.
                if (Build.SERIAL == null || Build.SERIAL.equals("unknown")) {
                    if (android_id == null) {
                        TelephonyManager mTelephony = (TelephonyManager) Gasoline.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                        //noinspection MissingPermission
                        if (mTelephony == null) {
                            // A null here, or a null device id, makes the put below throw, which
                            // ends initialization with EngineFailure.
                            device_udid = null;
                        } else {
                            android_id = mTelephony.getDeviceId();
                            device_udid = android_id;
                        }
                    } else {
                        device_udid = android_id;
                    }
                } else {
                    device_udid = Build.SERIAL;
                }
            } catch (Exception ignored) {
            }
            Gasoline.configMap.put("device_udid", device_udid);
            Gasoline.configMap.put("service_provider", Gasoline.getServiceProvider());
            Gasoline.configMap.put("time_zone", Gasoline.getTimeZone());
            // The first failing entry throws. ConcurrentHashMap iteration order is not insertion
            // order, so which message appears when several entries fail is not fixed.
            Inspector.INSTANCE.validate(Gasoline.configMap);
        } catch (Exception e) {
            // Only the message survives; the original exception type and stack are dropped.
            throw new EngineFailure(e.getMessage());
        }
        // Lifecycle hooks and the listener are registered only after validation passes; any
        // failure above skips this step.
        strokes.initialize(application, listener);
    }

    public static int getActivityCount() {
        return AppFlags.activityCount;
    }

    public static boolean isLogsEnabled() {
        return AppFlags.logsEnabled;
    }

    public static boolean isInitialized() {
        return AppFlags.initialized;
    }

    public static void setLogsEnabled(boolean shouldShowLogs) {
        AppFlags.logsEnabled = shouldShowLogs;
    }

    public static void setInitialized(boolean initialized) {
        AppFlags.initialized = initialized;
    }

    /**
     * The unchecked cast happens at the call site. Before initialize, configMap is null and every
     * such getter throws NullPointerException.
     */
    public Boolean getSyncAdapter() {
        return Gasoline.getSetting("zanal_config_sync_adapter");
    }

    public Activity getActivity() {
        return Gasoline.currentActivity;
    }

    public String getOsVersion() {
        return Gasoline.getSetting("os_version");
    }

    public String getApiToken() {
        return Gasoline.getSetting("zanal_config_api_token");
    }

    public int getMode() {
        String mode = Gasoline.getSetting("zanal_config_mode");
        // Inspector allows only a single 0, 1 or 2, so this parse returns one of those values.
        return Integer.parseInt(mode);
    }

    public String getAppName() {
        return Gasoline.getSetting("app_name");
    }

    public String getReleaseVersion() {
        return Gasoline.getSetting("release_version");
    }

    public String getVersionName() {
        return Gasoline.getSetting("version_name");
    }

    public String getBaseUrl() {
        return Gasoline.getSetting("zanal_config_baseurl");
    }

    public Context getContext() {
        return Gasoline.appContext;
    }

    public String getDeviceName() {
        return Gasoline.getSetting("device_name");
    }

    public String getDeviceUdid() {
        return Gasoline.getSetting("device_udid");
    }

    public String getAppId() {
        return Gasoline.getSetting("zanal_config_appid");
    }

    public String getServiceProvider() {
        return Gasoline.getSetting("service_provider");
    }

    public String getTimeZone() {
        return Gasoline.getSetting("time_zone");
    }

    public Boolean getShowLogs() {
        return Gasoline.getSetting("zanal_config_show_logs");
    }

    public void refreshDeviceInfo() {
        Gasoline.refreshDeviceInfo();
    }
}
