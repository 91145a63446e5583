package com.zoho.zanalytics;

import android.util.Patterns;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validator helps to validate pojo instances, fields and generic api request parameters
 */
class Validator {
    /** Validator singleton instance */
    public static Validator instance = SingletonHelper.instance;

    /**
     * Helps to initialize Validator
     */
    public Validator() {
        // The compiled pattern is discarded, so the constructor has no lasting effect.
        String regEmoji = "\\P{InBasicLatin}\\s";
        Pattern.compile("[A-z0-9_~`#%&amp;^*(){}\\[\\]+|=\\-.$@?,:'/!" + regEmoji + "]+");
    }

    /**
     * SingletonHelper to hold Validator instance
     */
    public static class SingletonHelper{
        /**
         * The instance is created lazily when the holder class is first loaded.
         */
        public static final Validator instance = new Validator();

        private SingletonHelper() {}
    }

    public boolean isSuccessResponse(JSONObject json) {
        try {
            // A missing or non-integer "status" counts as failure and does not throw.
            return json.getInt("status") == 2000;
        }catch (JSONException e) {
            return false;
        }
    }

    /**
     * Helps to check current user is opted out or not
     * @param user User
     * @return opt out status of user
     */
    public boolean isOptedOut(UInfo user) {
        // A null user counts as opted out. A non-null user with a null optOutStatus throws
        // NullPointerException.
        return user == null || (user.optOutStatus.equals("true"));
    }

    /**
     * Helps to check current content is image file or not
     * @param data Content to be validated
     * @return Validation status
     */
    public boolean isImageFile(String data) {
        // The extension check is case-sensitive, so ".PNG" does not match.
        return (data.endsWith(".png") || data.endsWith(".jpg") || data.endsWith(".jpeg") ||
                data.endsWith(".jpe") || data.endsWith(".bmp") || data.endsWith(".gif"));
    }

    /**
     * Helps to check if the given string is shorter than {@code numChars} characters or not
     * @param data Data to be checked
     * @param numChars Expected length
     * @return String length less than the expected length or not
     */
    public final boolean hasLengthBelow(String data, int numChars) {
        return data.length() < numChars;
    }

    /**
     * Helps to determine if given value is not null
     * @param value Value to be checked
     * @return Validation status
     */
    public boolean isNotNull(String value) {
        return value != null;
    }

    /**
     * Helps to validate a particular field using its key
     * @param key Field name
     * @param value Field value
     * @return Validation status
     */
    public boolean validateField(String key, String value) {
        // These bounds are strict upper limits. Cases without a null check throw on null, and
        // unknown keys always pass.
        switch (key) {
            case "screenname":
                return value != null && !value.isEmpty() && hasLengthBelow(value, 225);
            case "report":
                return value != null && !value.isEmpty() && hasLengthBelow(value, 975);
            case "crashinfo":
                return hasLengthBelow(value, 9975);
            case "deviceBody":
                return hasLengthBelow(value, 9975);
            case "guestmam":
                // This key accepts only values that match Android's email pattern. Length is not
                // checked.
                return value != null && android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case "mam":
                return value != null && hasLengthBelow(value, 200);
            case "screenBody":
                return hasLengthBelow(value, 99975);
            case "sessionBody":
                return hasLengthBelow(value, 99975);
            case "apiBody":
                // An empty api body is rejected, but an empty event body is accepted.
                return !value.isEmpty() && hasLengthBelow(value, 999975);
            case "eventBody":
                return hasLengthBelow(value, 999975);
            case "feedinfo":
                return hasLengthBelow(value, 9975);
        }
        return true;
    }

    /**
     * Helps to validate generic api request parameters
     * @param params Api request parameters
     * @return Validation status
     */
    public boolean validateParams(HashMap<String, String> params) {
        for(Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Validation stops at the first failing entry. Keys not listed are accepted.
            switch (key) {
                case "event":
                case "eventgroup":
                    if(value == null || value.isEmpty() || !hasLengthBelow(value, 225))
                        return false;
                    break;
                case "url":
                    // The url may be null or empty. Only a non-empty url is limited to fewer than
                    // 2023 characters.
                    if(!(value == null || value.isEmpty()) && !hasLengthBelow(value, 2023))
                        return false;
                    break;
                case "method":
                    if(value == null || value.isEmpty() || !hasLengthBelow(value, 10))
                        return false;
                    break;
                case "apiid":
                    boolean isLong = false;
                    if(value != null) {
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            Long.valueOf(value);
                            isLong = true;
                        } catch (Exception e) {
                            isLong = false;
                        }
                    }
                    // apiid must parse as a Long. A null, empty or non-numeric value fails.
                    if(!isLong || value == null || value.isEmpty())
                        return false;
                    break;
                case "crashinfo":
                    // A null crashinfo value throws NullPointerException here.
                    if(!hasLengthBelow(value, 9975))
                        return false;
                    break;
            }
        }
        return true;
    }
}
