/*
 * Loads three typefaces from app assets once, in static initializers, and hands them out by name.
 * Those initializers use the SDK context, so the context must be set before this class is first
 * touched. A missing font file fails class initialization.
 */
package com.zoho.zia_sdk.utils;

import android.graphics.Typeface;

public class FontUtil {

    public static final String ROBOTO_MEDIUM = "Roboto-Medium";
    public static final String ROBOTO_REGULAR = "Roboto-Regular";
    public static final String FONT_ICON = "icomoon";


    private static Typeface robotomedium= Typeface.createFromAsset(CommonUtil.getContext().getAssets(),
            "fonts/Roboto-Medium.ttf");
    private static Typeface robotoregular= Typeface.createFromAsset(CommonUtil.getContext().getAssets(),
            "fonts/Roboto-Regular.ttf");
    private static Typeface fonticon=Typeface.createFromAsset(CommonUtil.getContext().getAssets(),
            "fonts/icomoon.ttf");


    /**
     * A switch on a null string throws NullPointerException; unknown names return null.
     */
    public static Typeface getTypeface(String type){
        switch (type){
            case ROBOTO_MEDIUM:
                return robotomedium;
            case ROBOTO_REGULAR:
                return robotoregular;
            case FONT_ICON:
                return fonticon;
            default:
                return null;
        }
    }
}
