/*
 * Declares a library-restricted final holder of three nested inner classes, none of which declares
 * any member.
 */
package com.zoho.zia.constants;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatAdapterConstants {
    public class ChatMetaViewTypes{
    }

    public class Types{
    }

    public class AdapterType{
    }
}
