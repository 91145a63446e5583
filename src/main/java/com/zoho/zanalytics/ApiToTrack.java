package com.zoho.zanalytics;

import java.util.Arrays;
import java.util.HashMap;

class ApiToTrack {

    public String id;
    public String name;
    public String type;
    public String url;
    public HashMap<String, String> params;

    public ApiToTrack() {
    }

    @Override
    public boolean equals(Object obj) {

        // Two ApiToTrack instances are equal when their id, type, url and params match.
        if (obj instanceof ApiToTrack) {
            ApiToTrack apiToTrack = (ApiToTrack) obj;
            return same(apiToTrack.id, id) && same(apiToTrack.type, type)
                    && same(apiToTrack.url, url) && same(apiToTrack.params, params);
        }

        return false;

    }

    @Override
    public int hashCode() {
        // Hash of the fields compared in equals.
        return Arrays.hashCode(new Object[]{id, type, url, params});
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

}
