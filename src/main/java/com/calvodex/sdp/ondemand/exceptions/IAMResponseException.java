/*
 * Turns an IAM error code into a response failure whose message is that code's description.
 */
package com.calvodex.sdp.ondemand.exceptions;

import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

public class IAMResponseException extends ResponseFailureException {
    public IAMResponseException(IAMErrorCodes errorCode) {
        super(errorCode.getDescription());
    }
}
