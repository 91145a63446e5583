/*
 * A checked exception that keeps its IAMErrorCodes value in a public final field for callers to
 * inspect; a null code fails during construction.
 */
package com.calvodex.sdp.ondemand.utils;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

public class IAMResponseException extends Exception {
    public final IAMErrorCodes errorCode;

    public IAMResponseException(IAMErrorCodes errorCode) {
        super(errorCode.c);
        this.errorCode = errorCode;
    }
}
