/*
 * Refreshes the API-tracking rules as a Runnable. It first loads the stored rules into
 * ApiTrackingValidator, then fetches the server config and turns each JSON entry into an
 * ApiToTrack. When the fresh list is non-empty and differs from the stored one, it replaces the
 * stored rows and reloads the validator. Any exception is caught and logged.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiConfigLoader implements Runnable {

    public ApiConfigLoader() {

    }

    @Override
    public void run() {

        try {

            ArrayList<ApiToTrack> prevApis = DataWrapper.getApisToTrack();
            // The stored rules are loaded before the network call, so findApiId already has rules
            // even when the fetch below fails or returns null.
            ApiTrackingValidator.INSTANCE.load(prevApis);

            String response = ApiEngine.INSTANCE.getApiConfig();

            if (response != null) {

                JSONArray configurations = new JSONArray(response);
                ArrayList<ApiToTrack> list = new ArrayList<>();

                for (int i = 0; i < configurations.length(); i++) {

                    JSONObject configuration = configurations.getJSONObject(i);
                    ApiToTrack apiToTrack = new ApiToTrack();

                    apiToTrack.id = configuration.getString("ID");
                    apiToTrack.name = configuration.getString("Name");
                    apiToTrack.type = configuration.getString("Type");

                    String url = configuration.getString("URL");
                    try {
                        if (url.contains("?")) {
                            apiToTrack.url = url.substring(0, url.indexOf("?"));
                            apiToTrack.params = ApiTracker.parseQueryParams(url.substring(url.indexOf("?") + 1));
                        } else {
                            apiToTrack.url = url;
                        }
                    } catch (Exception exception) {
                        // If splitting or parsing the query fails, the rule keeps the whole URL
                        // and no params.
                        Utils.logException(exception);
                        apiToTrack.url = url;
                    }

                    list.add(apiToTrack);

                }

                // Storage is rewritten only when a non-empty list differs from the stored rules.
                if (list.size() > 0 && !prevApis.equals(list)) {

                    // ArrayList.equals compares elements in order through ApiToTrack.equals, which
                    // ignores name. A reordered list therefore counts as different, but a rename
                    // alone does not trigger a rewrite.
                    try {
                        // The table is cleared before saving so old rows do not mix with the new
                        // set. A failed delete is only logged, and the save still runs.
                        DataManager.getInstance().getDatabase().delete("apistotrack", null, null);
                    } catch (Exception exception) {
                        Utils.logException(exception);
                    }

                    DataWrapper.saveApisToTrack(list);
                    ApiTrackingValidator.INSTANCE.load(list);

                }

            }

        } catch (Exception e) {
            Utils.logException(e);
        }

    }

}
