package com.calvodex.sdp.ondemand.util;

/**
 * A failed server response: the message is the text to show the user, and the status code is
 * the HTTP status when one was received (-1 when the call failed before a status arrived).
 */
public class ResponseFailureException extends Exception {

    private final int statusCode;

    public ResponseFailureException(String message) {
        this(message, -1);
    }

    public ResponseFailureException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
