package com.zoho.zia.handlers;

import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.authentication.Credential;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks the host app hands to Zia.initialize: the SDK reads the credentials, the user's name,
 * the extra request headers and the app details from it, and reports the initialization result to
 * it.
 */
public interface ZiaHandler {
    /**
     * Called with the result code once the client contract has been fetched (or has failed).
     */
    void onInitResult(ZiaResponse.Code code);

    Credential.Type getCredentialType();

    /**
     * Name used in the greeting of the chat and call windows.
     */
    String getUserName();

    /**
     * Token sent as the Authorization header under OAUTH2 credentials.
     */
    String getAccountId();

    /**
     * Extra headers added to every request; null or empty for none.
     */
    HashMap<String, String> getHeaders();

    /**
     * Details of the host app sent with the session (app name and id, portal, user role, enabled
     * features).
     */
    JSONObject getAppInfo() throws JSONException;
}
