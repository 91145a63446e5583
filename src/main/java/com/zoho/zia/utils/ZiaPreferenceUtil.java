/*
 * Reads and writes the SDK's private preferences file, named ziasdk.properties and opened through
 * the shared Zia.context. Both methods do nothing useful until that context is set.
 */
package com.zoho.zia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ZiaPreferenceUtil {


    public static SharedPreferences getPreferences() {
        int i = InternalAccess.DEFAULT_VALUE;
        Context context = Zia.context;
        // Returns null until Zia.context is set, so callers must check; setBoolean skips the write
        // in that case without reporting it.
        if (context != null) {
            return context.getSharedPreferences("ziasdk.properties", Context.MODE_PRIVATE);
        }
        return null;
    }


    public static void setBoolean(String key, boolean value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key,value);
            // apply updates memory at once and writes to disk in the background, so this call
            // neither blocks nor reports a write failure.
            editor.apply();
        }
    }


}
