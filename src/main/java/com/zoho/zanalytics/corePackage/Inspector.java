/*
 * Singleton that checks a settings map entry by entry and throws EngineFailure at the first bad
 * value. The API token, app name and version name must be non-null text fully matching
 * safePattern. The mode must match modePattern. Any other key is checked only when its value is a
 * non-empty String.
 */
package com.zoho.zanalytics.corePackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

enum Inspector {

    INSTANCE;

    public final Pattern safePattern = Pattern.compile("[A-z0-9_~`#%&amp;^*(){}\\[\\]+|=\\-.$@?,:'/!\\P{InBasicLatin}\\s]+");
    /**
     * matches() needs the whole text to match, so "1" passes while "10" or " 1" fails.
     */
    public final Pattern modePattern = Pattern.compile("[012]");

    public void validate(ConcurrentHashMap<String, Object> settings) throws EngineFailure {
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            String key = entry.getKey();
            Object o = entry.getValue();
            switch (key) {
                case "zanal_config_api_token":
                    // The cast assumes string values; any other type would throw
                    // ClassCastException rather than EngineFailure.
                    if (o == null || !safePattern.matcher((CharSequence) o).matches()) {
                        throw new EngineFailure("Invalid API token");
                    }
                    break;
                case "zanal_config_mode":
                    if (o == null || !modePattern.matcher((CharSequence) o).matches()) {
                        throw new EngineFailure("AppMode should be either Development - 0, Production - 1, Testing - 2");
                    }
                    break;
                case "app_name":
                    if (o == null || !safePattern.matcher((CharSequence) o).matches()) {
                        throw new EngineFailure("Invalid App Name");
                    }
                    break;
                case "version_name":
                    if (o == null || !safePattern.matcher((CharSequence) o).matches()) {
                        throw new EngineFailure("Invalid Version Name");
                    }
                    break;
                default:
                    // Null, empty and non-String values, such as the Boolean flags, skip the check
                    // entirely.
                    if (o instanceof String && !o.toString().isEmpty() && !safePattern.matcher((CharSequence) o).matches()) {
                        throw new EngineFailure("Failed to obtain proper meta for " + key);
                    }
            }
        }
    }
}
