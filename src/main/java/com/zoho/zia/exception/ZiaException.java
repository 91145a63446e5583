package com.zoho.zia.exception;

import androidx.annotation.RestrictTo;

@RestrictTo
public class ZiaException extends Exception {
    public ZiaException(String message){
        super(message);
    }
}
