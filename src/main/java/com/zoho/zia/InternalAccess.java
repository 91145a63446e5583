/*
 * Lets library code read Zia's currentMode through a static getter on a subclass.
 */
package com.zoho.zia;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class InternalAccess extends Zia {
    public static final int DEFAULT_VALUE = 0;

    public static int getCurrentMode() {
        return currentMode;
    }
}
