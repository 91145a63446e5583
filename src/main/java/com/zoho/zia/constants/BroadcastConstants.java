/*
 * Declares a library-restricted final class whose only member is the nested ZiaOperationsKey
 * class, which declares nothing.
 */
package com.zoho.zia.constants;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class BroadcastConstants {
    public static class ZiaOperationsKey{
    }
}
