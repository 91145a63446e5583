package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Objects;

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
            return Objects.equals(apiToTrack.id, id) && Objects.equals(apiToTrack.type, type)
                    && Objects.equals(apiToTrack.url, url) && Objects.equals(apiToTrack.params, params);
        }

        return false;

    }

    @Override
    public int hashCode() {
        // Hash of the fields compared in equals.
        return Objects.hash(id, type, url, params);
    }

}
