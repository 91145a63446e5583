/*
 * Precompiled patterns that match the literal text &lt; and &gt;.
 */
package com.zoho.zia_sdk.constants;

import java.util.regex.Pattern;

public class MarkDownConstants {

    public static final String REGEX = "\\&lt\\;";
    public static final Pattern PATTERN = Pattern.compile(REGEX);

    public static final String REGEXGT = "\\&gt\\;";
    public static final Pattern PATTERNGT = Pattern.compile(REGEXGT);
}
