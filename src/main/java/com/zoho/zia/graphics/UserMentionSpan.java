/*
 * Foreground color span that also records the mentioned user's name and id. Both are copied from
 * the ZiaUser when the span is built, so reassigning that user's fields later does not change the
 * span.
 */
package com.zoho.zia.graphics;

import android.text.style.ForegroundColorSpan;

import androidx.annotation.RestrictTo;

import com.zoho.zia.model.ZiaUser;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UserMentionSpan extends ForegroundColorSpan {
    public final String userName;
    public final String userId;

    public UserMentionSpan(int color, ZiaUser user) {
        super(color);
        this.userName = user.userName;
        this.userId = user.userId;
    }

    @Override
    public String toString() {
        // Writes the mention as [name:id]; for example, userName x and userId 7 give [x:7], and if
        // either is null the result is an empty string.
        return userName != null && userId != null ? "[" + userName + ":" + userId + "]" : "";
    }
}
