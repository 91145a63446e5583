package com.zoho.zia.theme;

import android.graphics.Color;

/**
 * Chat-window styles: the colour of @-mentions of users in the typed text.
 */
public final class Chat {
    public int mentionColor = Color.parseColor("#2589db");
}
