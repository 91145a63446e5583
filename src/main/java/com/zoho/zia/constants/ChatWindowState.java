/*
 * Declares a library-restricted final class that has no members.
 */
package com.zoho.zia.constants;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatWindowState {
}
