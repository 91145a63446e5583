/*
 * Final exception created with a null message; its constructor is protected, so only code in
 * com.zoho.zia.exception can create it.
 */
package com.zoho.zia.exception;

public final class ZiaUnsupportedVersionException extends ZiaException {
    protected ZiaUnsupportedVersionException(){
        super(null);
    }
}
