/*
 * Posts one rate-us statistics event on its own thread. The constructor stores the source, action
 * and impression codes. run builds a JSON body of device info and current session details, then
 * POSTs it with the token, the device uuid and, for users who are not anonymous, an email header.
 * The server's response is not read, and any exception is printed and dropped.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendStatsThread extends Thread{

    int source = -2, action = -2, impression = -2;

    public SendStatsThread(int source, int action, int impression) {
        this.source = source;
        this.action = action;
        this.impression = impression;
    }

    @Override
    public void run() {
        super.run();
        try {
            JSONObject sessionInfo = new JSONObject();
            // Nothing is sent when source or action is -2; impression is passed on without a
            // check.
            if (source != -2 && action != -2) {
                String stats = ApiBuilder.sendRateUsStats(source, action, impression);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("zak", Singleton.engine.getApiToken());
                headers.put("uuid", Utils.getDeviceUdId());
                JSONObject json = new JSONObject();
                json.put("deviceinfo", BasicInfo.getDInfoJson());
                // The screen name is the current activity's canonical class name, or an empty
                // string when no activity is set.
                sessionInfo.put("screenname", Singleton.engine.getActivity() != null ? Singleton.engine.getActivity().getClass().getCanonicalName() : "");
                sessionInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                sessionInfo.put("edge", Utils.getEdgeStatus());
                sessionInfo.put("orientation", Utils.getOrientation());
                json.put("sessioninfo", sessionInfo);
                JSONRequest jsonRequest = new JSONRequest(json.toString());
                // The email header is added only when the stored user is marked "false" for
                // anonymous and the email is not empty.
                if (BasicInfo.getUInfo() != null && BasicInfo.getUInfo().getAnonymous().equals("false")) {
                    String email = BasicInfo.getUInfo().getEmailId();
                    if (email != null && !email.isEmpty())
                        headers.put("mam", email);
                }
                Singleton.engine.networkStack.performRequestWithHeader(stats, "POST", jsonRequest, headers, Singleton.engine.overridedUserAgent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
