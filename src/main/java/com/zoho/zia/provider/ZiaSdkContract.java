/*
 * Holds library-restricted message constants: statuses SENDING, SENT and FAILED, and types
 * TEXT_MESSAGE, ATT_OTHER and INFO_MESSAGE.
 */
package com.zoho.zia.provider;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ZiaSdkContract {
    public static class Messages {
        
    }

    public enum MSG_STATUS {
        SENDING(5),
        SENT(10),
        FAILED(20);


        MSG_STATUS(int sending) {
        }
    }

    public enum MSG_TYPE {
        TEXT_MESSAGE,
        ATT_OTHER,
        INFO_MESSAGE
    }
}
