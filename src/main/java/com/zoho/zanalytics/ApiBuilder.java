/*
 * Builds the full request URLs for an analytics backend, each one a base URL followed by an API
 * path and query parameters. All builders except dcMapping take their base from processBaseUrl,
 * which picks a host prefix and domain from the configured build type. Most then add the app
 * identifier read from a string resource and the app mode from Singleton.engine, plus a device or
 * user id when one is given. Shorter overloads pass null for the missing values down to the
 * fullest overload, and most builders catch any exception and return null, so callers must expect
 * a null URL.
 */
package com.zoho.zanalytics;

class ApiBuilder {

    /**
     * Fetches the current UInfo from UInfoProcessor on each call; any exception it throws reaches
     * the calling builder.
     */
    private static String getBaseUrl() {
        final UInfo uInfo = UInfoProcessor.getUInfo();
        return processBaseUrl(uInfo);
    }

    private static String getBaseUrl(UInfo uInfo) {
        return processBaseUrl(uInfo);
    }

    /**
     * Chooses the prefix and domain by build type, compared case-insensitively: "pre" and "live"
     * keep the regular domain from getBD(dcl, false) with "prejproxy." and "jproxy.", while
     * "local" and "localv2" switch to getBD(dcl, true) with "jproxy." and "jproxyv2.". For
     * example, build type "LIVE" yields the scheme, then "jproxy.", then the regular domain, which
     * ends in a slash so API paths can be appended directly.
     */
    private static String processBaseUrl(UInfo uInfo) {
        final String buildType = ConfigLoaders.getBuildType();
        final String dcl = getDCL(uInfo);
        final String localDomain = getBD(dcl, true);
        String baseDomain = getBD(dcl, false);
        String domainPrefix;
        try {
            domainPrefix = null;
            if (buildType.equalsIgnoreCase("pre")) {
                domainPrefix = "prejproxy.";
            } else if (buildType.equalsIgnoreCase("local")) {
                domainPrefix = "jproxy.";
                baseDomain = localDomain;
            } else if (buildType.equalsIgnoreCase("localv2")) {
                domainPrefix = "jproxyv2.";
                baseDomain = localDomain;
            } else if (buildType.equalsIgnoreCase("live")) {
                domainPrefix = "jproxy.";
            } else {
                baseDomain = null;
            }
        } catch (Exception ignored) {
            domainPrefix = "jproxy.";
            baseDomain = "zoho.com/";
        }
        return "https://" + domainPrefix + baseDomain;
    }

    static String getSessionApi() {
        return getSessionApi(null, null, null);
    }

    static String getSessionApi(String deviceId, String userId) {
        return getSessionApi(null, deviceId, userId);
    }

    /**
     * Fullest form of the session URL; the other session overloads delegate here. A null uInfo
     * means the current one is fetched, though getDCL ignores its argument, so the base URL comes
     * out the same either way. Ids are appended only when non-null; for example, deviceId "d1"
     * with a null userId adds just "&deviceid=d1".
     */
    static String getSessionApi(UInfo uInfo, String deviceId, String userId) {
        try {
            String baseUrl = (uInfo == null) ? getBaseUrl() : getBaseUrl(uInfo);
            // A failing string-resource lookup or a null Singleton.engine throws here, and the
            // catch turns that into a null return.
            String api = baseUrl + "api/janalytic/v3/" + "addsessions?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            if (deviceId != null) api += "&deviceid=" + deviceId;
            if (userId != null) api += "&userid=" + userId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getEventApi() {
        return getEventApi(null, null, null);
    }

    static String getEventApi(String deviceId, String userId) {
        return getEventApi(null, deviceId, userId);
    }

    /**
     * Built exactly like getSessionApi(UInfo, ...), differing only in the addevents endpoint; the
     * screen, API-track, crash and non-fatal builders below follow the same pattern.
     */
    static String getEventApi(UInfo uInfo, String deviceId, String userId) {
        try {
            String baseUrl = (uInfo == null) ? getBaseUrl() : getBaseUrl(uInfo);
            String api = baseUrl + "api/janalytic/v3/" + "addevents?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            if (deviceId != null) api += "&deviceid=" + deviceId;
            if (userId != null) api += "&userid=" + userId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getScreenApi() {
        return getScreenApi(null, null, null);
    }

    static String getScreenApi(String deviceId, String userId) {
        return getScreenApi(null, deviceId, userId);
    }

    static String getScreenApi(UInfo uInfo, String deviceId, String userId) {
        try {
            String baseUrl = (uInfo == null) ? getBaseUrl() : getBaseUrl(uInfo);
            String api = baseUrl + "api/janalytic/v3/" + "addscreens?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            if (deviceId != null) api += "&deviceid=" + deviceId;
            if (userId != null) api += "&userid=" + userId;

            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Has no try block, so an exception from fetching the UInfo or the build type propagates
     * instead of yielding null; the URL carries no query parameters.
     */
    static String getApisToTrackApi() {
        String baseUrl = getBaseUrl();
        return baseUrl + "api/janalytic/apiconfig/get";
    }

    static String getApiTrackApi() {
        return getApiTrackApi(null, null, null);
    }

    static String getApiTrackApi(String deviceId, String userId) {
        return getApiTrackApi(null, deviceId, userId);
    }

    static String getApiTrackApi(UInfo uInfo, String deviceId, String userId) {
        try {
            String baseUrl = (uInfo == null) ? getBaseUrl() : getBaseUrl(uInfo);
            String api = baseUrl + "api/janalytic/v3/" + "addapis?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            if (deviceId != null) api += "&deviceid=" + deviceId;
            if (userId != null) api += "&userid=" + userId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getCrashApi() {
        return getCrashApi(null, null, null);
    }

    static String getCrashApi(String deviceId, String userId) {
        return getCrashApi(null, deviceId, userId);
    }

    static String getCrashApi(UInfo uInfo, String deviceId, String userId) {
        try {
            String baseUrl = (uInfo == null) ? getBaseUrl() : getBaseUrl(uInfo);
            String api = baseUrl + "api/janalytic/v3/" + "addandroidcrash?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            if (deviceId != null) api += "&deviceid=" + deviceId;
            if (userId != null) api += "&userid=" + userId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getNonFatalApi() {
        return getNonFatalApi(null, null, null);
    }

    static String getNonFatalApi(String deviceId, String userId) {
        return getNonFatalApi(null, deviceId, userId);
    }

    static String getNonFatalApi(UInfo uInfo, String deviceId, String userId) {
        try {
            String baseUrl = (uInfo == null) ? getBaseUrl() : getBaseUrl(uInfo);
            String api = baseUrl + "api/janalytic/v3/" + "addandroidnonfatal?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            if (deviceId != null) api += "&deviceid=" + deviceId;
            if (userId != null) api += "&userid=" + userId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * The registration URL carries only identifier and mode; no device id is part of it.
     */
    static String getDeviceIdApi() {

        try {
            String baseUrl = getBaseUrl();
            return baseUrl + "api/janalytic/v3/" + "regdevice?identifier=" + Utils.getStringResource("zanal_config_appid") +
                    "&mode=" + Singleton.engine.getAppMode();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * A null uInfo is accepted, since the base-URL path only hands it to getDCL, which ignores it.
     */
    static String getDeviceIdApi(UInfo uInfo) {

        try {
            String baseUrl = getBaseUrl(uInfo);
            return baseUrl + "api/janalytic/v3/" + "regdevice?identifier=" + Utils.getStringResource("zanal_config_appid") +
                    "&mode=" + Singleton.engine.getAppMode();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Uses the current UInfo and adds only identifier and mode; no overload takes ids.
     */
    static String getUpdateDeviceApi() {

        try {
            String baseUrl = getBaseUrl();
            return baseUrl + "api/janalytic/v3/" + "updatedevice?identifier=" + Utils.getStringResource("zanal_config_appid") +
                    "&mode=" + Singleton.engine.getAppMode();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Passes null for both device and user id, so only optstatus is added after identifier and
     * mode.
     */
    static String getOptStatusApi(String optStatus) {
        try {
            return getOptStatusApi(null, null, optStatus);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Argument order is deviceId, userId, optStatus, and the user id is appended before the device
     * id, the reverse of the other builders.
     */
    static String getOptStatusApi(String deviceId, String userId, String optStatus) {
        try {
            String baseUrl = getBaseUrl();
            String api = baseUrl + "api/janalytic/v3/" + "setoptinoptout?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&optstatus=" + optStatus;
            if (userId != null) api += "&userid=" + userId;
            if (deviceId != null) api += "&deviceid=" + deviceId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getUserRegApi() {
        return getUserRegApi(null);
    }

    /**
     * Only the device id is optional here; user registration carries no user id in the URL.
     */
    static String getUserRegApi(String deviceId) {
        try {
            String baseUrl = getBaseUrl();
            String api = baseUrl + "api/janalytic/v3/" + "reguser?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            if (deviceId != null) api += "&deviceid=" + deviceId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getUserUnRegApi(String deviceId, String userId) {
        try {
            String baseUrl = getBaseUrl();
            // Device and user ids come first and are appended without a null check, then
            // identifier and mode follow.
            String api = baseUrl + "api/janalytic/v3/" + "unreguser" + "?deviceid=" + deviceId + "&userid=" + userId;
            api += "&identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String dcMapping(String dc) {
        return dcMapping(null, dc);
    }

    static String dcMapping(String deviceId, String dc) {
        try {
            // Uses a fixed host instead of getBaseUrl, so the build type and UInfo never affect
            // this URL; the dc value is inserted as given.
            String api = "https://jproxy.zoho.com/" + "api/janalytic/v3/" + "mapdcdeviceid?dc=" + dc + "&mode=" + Singleton.engine.getAppMode();
            api += "&identifier=" + Utils.getStringResource("zanal_config_appid");
            if (deviceId != null) api += "&deviceid=" + deviceId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getCriteriaForRateUs() {
        try {
            String baseUrl = getBaseUrl();
            return baseUrl + "api/janalytic/v3/" + "rateus/criteria?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
        } catch (Exception ignore) {
            return null;
        }
    }

    static String sendRateUsStats(int source, int action, int impression) {
        try {
            String baseUrl = getBaseUrl();
            // The three integers are appended as decimal text after identifier and mode.
            return baseUrl + "api/janalytic/v3/" + "rateus/new/popup/action?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() +
                    "&source=" + source + "&action=" + action + "&impression=" + impression;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String isAppUpdateAvailable(String version) {
        try {
            String baseUrl = getBaseUrl();
            // Unversioned update-check path without the v3 segment; isAppUpdateAvailableV3 below
            // builds the same query under v3.
            return baseUrl + "api/janalytic/" + "getupdateinfo?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&version=" + version;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String isAppUpdateAvailableV3(String version) {
        try {
            String baseUrl = getBaseUrl();
            return baseUrl + "api/janalytic/v3/" + "getupdateinfo?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode() + "&version=" + version;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String updateStats(String action, String updateId) {
        try {
            String baseUrl = getBaseUrl();
            // Also on the unversioned path; action and updateId are always appended after
            // identifier and mode.
            String api = baseUrl + "api/janalytic/" + "appupdatestat?identifier=" + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.engine.getAppMode();
            api += "&action=" + action + "&updateId=" + updateId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getFeedbackApi() {
        return getFeedbackApi(null, null);
    }

    static String getFeedbackApi(String deviceId, String userId) {
        try {
            String baseUrl = getBaseUrl();
            // Mode comes before identifier here, and the user id is appended before the device id.
            String api = baseUrl + "api/janalytic/v3/" + "addfeedback?&mode=" + Singleton.engine.getAppMode() + "&identifier=" + Utils.getStringResource("zanal_config_appid");
            if (userId != null) api += "&userid=" + userId;
            if (deviceId != null) api += "&deviceid=" + deviceId;
            return api;
        } catch (Exception ignore) {
            return null;
        }
    }

    static String getAttachmentApi(String feedId) {
        try {
            String baseUrl = getBaseUrl();
            // Only the feed id is sent; no identifier or mode is added.
            return baseUrl + "api/janalytic/v3/" + "attachment?&feedid=" + feedId;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Returns the local domain when isManual is true and the regular one otherwise; the dc
     * argument does not affect the result.
     */
    private static String getBD(String dc, boolean isManual) {
        String domain = isManual ? "localzoho.com/" : "zoho.com/";
        return domain;
    }

    /**
     * Returns "US" for any input, including null, so no UInfo field is read.
     */
    public static String getDCL(UInfo uInfo) {
        return "US";
    }
}
