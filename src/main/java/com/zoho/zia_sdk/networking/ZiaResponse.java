/*
 * Result holder filled by each task: the reply body as data, an outcome Code, and the HTTP status,
 * which is 0 when no status was read.
 */
package com.zoho.zia_sdk.networking;

public class ZiaResponse {


    /**
     * In the shown tasks this is the reply body as a String, or null after a local failure.
     */
    private Object data;
    private Code code;
    private int httpStatus;

    public void setData(Object data) {
        this.data = data;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public Object getData() {
        return data;
    }

    public Code getCode() {
        return code;
    }

    public int getHttpStatus() {
        return httpStatus;
    }


    /**
     * This enumeration holds success code, error code, error descriptions.
     */
    public enum Code {
        OK("OK"),
        AUTHENTICATION_ERROR("Invalid token submitted"),
        NETWORK_ERROR("network error"),
        BAD_REQUEST_RETRY("BAD request"),
        GENERAL_ERROR("Something went wrong"),
        ;

        String description;

        Code(String description) {
            this.description = description;
        }

        /**
         * Returns the constant's name, for example "NETWORK_ERROR", whereas getDescription gives
         * "network error".
         */
        String getName() {
            return super.name();
        }

        public String getDescription() {
            return description;
        }

    }

    public enum status {
        AUTHENTICATED,
        UNAUTHENTICATED
    }
}
