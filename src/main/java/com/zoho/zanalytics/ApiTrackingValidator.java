/*
 * Matches request URLs against the tracking rules that ApiConfigLoader supplies. load sorts the
 * rules by type into three concurrent maps: "1" for an exact URL, "2" for a URL plus required
 * query parameters, and "3" for a compiled regex. findApiId checks them in the order literal,
 * regex, URL-with-params, and returns the first matching rule id, or null. One shared instance is
 * exposed as INSTANCE.
 */
package com.zoho.zanalytics;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class ApiTrackingValidator extends Validator {

    public static final ApiTrackingValidator INSTANCE = SingletonHelper.INSTANCE;

    public ConcurrentHashMap<String, Pattern> patternsById;
    public ConcurrentHashMap<String, String> literalsById;
    public ConcurrentHashMap<String, Pair<String, HashMap<String, String>>> pairsById;

    public ApiTrackingValidator() {

        patternsById = new ConcurrentHashMap<>();
        literalsById = new ConcurrentHashMap<>();
        pairsById = new ConcurrentHashMap<>();

    }

    /**
     * All three maps are cleared before refilling, so rules missing from the new list disappear. A
     * type other than "1", "2" or "3" is ignored, and a null type makes the String switch throw
     * NullPointerException.
     */
    public void load(List<ApiToTrack> apisToTrack) {

        patternsById.clear();
        pairsById.clear();
        literalsById.clear();

        for (ApiToTrack api : apisToTrack) {
            switch (api.type) {
                case "1":
                    literalsById.put(api.id, api.url);
                    break;
                case "2":
                    // Missing params become an empty map, so such a rule matches on URL alone. It
                    // still matches only when the caller passes non-empty params.
                    pairsById.put(api.id, Pair.create(api.url, api.params != null ? api.params : new HashMap<String, String>()));
                    break;
                case "3":
                    // An invalid regex is skipped so the remaining rules still load.
                    try {
                        patternsById.put(api.id, Pattern.compile(api.url));
                    } catch (PatternSyntaxException e) {
                        // ignore this rule
                    }
                    break;
            }
        }

    }

    public String findApiId(String url, HashMap<String, String> params) {

        for (Map.Entry<String, String> entry : literalsById.entrySet()) {
            if (entry.getValue().equals(url))
                return entry.getKey();
        }

        // Map iteration order is unspecified, so when two rules of the same kind match, which id
        // is returned is not fixed.
        for (Map.Entry<String, Pattern> entry : patternsById.entrySet()) {
            if (entry.getValue().matcher(url).matches())
                return entry.getKey();
        }

        // A pair rule matches when its URL is equal and every required key is present in params
        // with the same value; extra params are allowed. For example, a rule requiring {q=1}
        // matches {q=1, r=2} but not {q=2}.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Pair<String, HashMap<String, String>>> entry : pairsById.entrySet()) {
                if (entry.getValue().first.equals(url)) {
                    boolean paramsMatches = true;
                    for (Map.Entry<String, String> pair : entry.getValue().second.entrySet()) {
                        if (params.get(pair.getKey()) != null && params.get(pair.getKey()).equals(pair.getValue()))
                            continue;
                        paramsMatches = false;
                        break;
                    }
                    if (paramsMatches) {
                        return entry.getKey();
                    }
                }
            }
        }

        return null;

    }

    public static class SingletonHelper {
        public static final ApiTrackingValidator INSTANCE = new ApiTrackingValidator();

        private SingletonHelper() {}
    }

}
