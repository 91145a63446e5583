/*
 * Final checked ZiaException subtype whose only constructor forwards a message supplied by the
 * caller.
 */
package com.zoho.zia.exception;

public final class ZiaAudioFocusNotAvailableException extends ZiaException{
    public ZiaAudioFocusNotAvailableException(String message){
        super(message);
    }
}
