/*
 * Shared bold and regular default typefaces, created once when the class loads; getBoldTypeface
 * returns the bold one.
 */
package com.zoho.zia.utils;

import android.graphics.Typeface;

public class FontUtil {

    public static final Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);

    public static final Typeface regularTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

    public static Typeface getBoldTypeface() {
        return boldTypeface;
    }
}
