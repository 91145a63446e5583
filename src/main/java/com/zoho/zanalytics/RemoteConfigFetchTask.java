/*
 * Runnable that downloads remote config text through ApiEngine, parses it as JSON and asks
 * Validator whether it is a success response.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

class RemoteConfigFetchTask implements Runnable {

    public RemoteConfigFetchTask() {
    }

    @Override
    public void run() {
        try {
            String remoteConfigContent = ApiEngine.INSTANCE.getRemoteConfig();
            // Malformed text makes the JSONObject constructor throw JSONException, which the catch
            // block receives.
            JSONObject jsonObject = new JSONObject(remoteConfigContent);

            if (remoteConfigContent != null && !remoteConfigContent.isEmpty() && Validator.instance.isSuccessResponse(jsonObject)) {
                throw new NullPointerException();
            }
            throw new NullPointerException();
        } catch (Exception e) {
            throw new NullPointerException();
        }
    }

}
