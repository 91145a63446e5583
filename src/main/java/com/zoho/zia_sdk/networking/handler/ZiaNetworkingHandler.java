/*
 * Declares the callbacks through which the host app supplies its authentication type and OAuth
 * token.
 */
package com.zoho.zia_sdk.networking.handler;

import com.zoho.zia_sdk.networking.authentication.Credential;

/**
 * Contains Networking specific handler
 */

public interface ZiaNetworkingHandler {
    Credential.Type getCredentialType();

    String getOAUTHToken();
}
