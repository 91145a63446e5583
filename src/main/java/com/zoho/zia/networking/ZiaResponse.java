/*
 * Result of one task run: the HTTP status, the reply text or null, and a Code whose message gives
 * readable text for the outcome.
 */
package com.zoho.zia.networking;

public final class ZiaResponse {

    public enum Code {
        OK("OK"),
        AUTHENTICATION_ERROR("Invalid token submitted"),
        NETWORK_ERROR("network error"),
        BAD_REQUEST_RETRY("BAD request"),
        UNKNOWN_ERROR("Something went wrong"),
        HANDLER_INITIALIZATION_ERROR("Error in ZiaHandler initialization"),
        SERVER_ERROR("Server Error");

        public final String message;

        Code(String message) {
            this.message = message;
        }
    }

    /**
     * 0 when no HTTP status was received.
     */
    public int statusCode;
    public Object data;
    public Code code;

    public final Object getData() {
        return data;
    }

}
