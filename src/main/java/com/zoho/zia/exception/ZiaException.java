/*
 * Checked base exception of the SDK; every subclass here hands its message up to Exception through
 * this constructor.
 */
package com.zoho.zia.exception;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ZiaException extends Exception {
    public ZiaException(String message){
        super(message);
    }
}
