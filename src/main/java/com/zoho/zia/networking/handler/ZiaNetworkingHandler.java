/*
 * Declares what the networking layer gets from its host: base URL, access token, account id, extra
 * headers and credential kind.
 */
package com.zoho.zia.networking.handler;

import com.zoho.zia.networking.authentication.Credential;

import java.util.HashMap;

public interface ZiaNetworkingHandler {
    String getBaseUrl();

    String getAccessToken();

    String getAccountId();

    HashMap getHeaders();

    Credential.Type getCredentialType();
}
