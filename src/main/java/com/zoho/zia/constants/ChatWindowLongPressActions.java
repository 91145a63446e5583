/*
 * Pairs an integer action code with its display text; both are fixed at construction and read
 * through public final fields, so an instance never changes.
 */
package com.zoho.zia.constants;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatWindowLongPressActions {
    public final int actionCode;
    public final String actionText;
    
    
    public ChatWindowLongPressActions(int actionCode, String actionText){
        this.actionCode = actionCode;
        this.actionText = actionText;
    }
}
