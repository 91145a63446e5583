package com.zoho.zia.constants;

import androidx.annotation.RestrictTo;

@RestrictTo
public final class ChatWindowActions {
}
