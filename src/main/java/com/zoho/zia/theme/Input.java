/*
 * Holds styling values for a text input: colors, typeface and text size.
 */
package com.zoho.zia.theme;

import android.graphics.Typeface;

public final class Input {

    public int backgroundColor;

    public int hintColor;

    public Typeface typeface;

    public float textSize;

    public int textColor;
}
