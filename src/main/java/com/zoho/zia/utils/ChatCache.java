package com.zoho.zia.utils;

import androidx.annotation.RestrictTo;

/**
 * State of the chat window's history paging: while not enabled, scrolling to the end loads no
 * older messages.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatCache {
    public boolean enabled;
}
