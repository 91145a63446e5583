/*
 * Holds styling for a suggestions list: background and hint colors, plus typeface, size and color
 * for its title and items.
 */
package com.zoho.zia.theme;

import android.graphics.Typeface;

public final class Suggestions {
    public int backgroundColor;

    public int hintColor;

    public Typeface titleTypeface;

    public float titleTextSize;

    public int titleTextColor;

    public Typeface typeface;

    public float textSize;

    public int textColor;
}
