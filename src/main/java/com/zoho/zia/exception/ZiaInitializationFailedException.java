/*
 * Builds its message from the ZiaResponse code, whose string form follows the fixed prefix.
 */
package com.zoho.zia.exception;

import com.zoho.zia.networking.ZiaResponse;

public final class ZiaInitializationFailedException extends ZiaException {
    public ZiaInitializationFailedException(ZiaResponse.Code code){
        super("Zia SDK initialization failed with code " + code);
    }
}
