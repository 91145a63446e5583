/*
 * Checked exception with no arguments and a fixed message, so every instance reads the same.
 */
package com.zoho.zia.exception;

public final class ZiaSDKNotInitializedException extends ZiaException {
    public ZiaSDKNotInitializedException(){
        super("Zia SDK must be initialized for this operation.");
    }
}
