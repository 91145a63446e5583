/*
 * Reads and writes app preferences in two ways: a handset file whose missing booleans read as
 * true, and named files read and written by key. Bitmaps are stored as PNG bytes Base64-encoded
 * into an ordinary string key through putStringPref, and are read back through getStringPref. Each
 * of the four file-based get and put methods also records the preferences it opened in lastPrefs.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

class PrefWrapper {
    /**
     * Holds the preferences most recently opened by the file-based helpers. The handset methods
     * and clearSavedBitmap never update it.
     */
    public static SharedPreferences lastPrefs;

    /**
     * Singleton.engine must be set before any handset method runs, because its context opens the
     * file.
     */
    public static SharedPreferences getHandsetPrefs() {
        return Singleton.engine.getContext().getSharedPreferences("JProxyHandsetId", Context.MODE_PRIVATE);
    }
    public static boolean isCrashAloneEnabled() {
        return getHandsetPrefs().getBoolean("default_send_crash_alone", true);
    }
    /**
     * An absent key reads as true here, while getBooleanPref reads an absent key as false.
     */
    public static boolean getHandsetBoolean(String pref) {
        return getHandsetPrefs().getBoolean(pref, true);
    }
    public static void putHandsetBoolean(boolean bValue, String pref) {
        // apply() writes to disk in the background, whereas the file-based setters below use
        // commit(), which writes synchronously.
        getHandsetPrefs().edit().putBoolean(pref, bValue).apply();
    }

    /**
     * Any exception while decoding the stored string or the image yields null instead of
     * propagating.
     */
    public static Bitmap loadBitmap(Context ctx, String key, String file) {
        try {
            byte[] bitmapBytes = Base64.decode(PrefWrapper.getStringPref(ctx, key, file), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Removes only the fixed key "bitmap" in the file "sff", which is the same pair launchReport
     * saves the screenshot to.
     */
    public static void clearSavedBitmap(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("sff", Context.MODE_PRIVATE);
        if (pref.contains("bitmap")) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("bitmap");
            editor.commit();
        }
    }
    /**
     * Returns false on any Throwable, including a null bitmap or running out of memory while
     * compressing; in those cases nothing is written.
     */
    public static boolean saveBitmap(Bitmap bitmap, Context ctx, String key, String file) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapBytes = baos.toByteArray();
            PrefWrapper.putStringPref(ctx, key, Base64.encodeToString(bitmapBytes, Base64.DEFAULT), file);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public static void putBooleanPref(Context ctx, String key, boolean value, String file) {
        SharedPreferences pref = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
        lastPrefs = pref;
    }

    public static boolean getBooleanPref(Context ctx, String key, String file) {
        SharedPreferences pref = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        lastPrefs = pref;
        if (pref.contains(key)) {
            return pref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public static void putStringPref(Context ctx, String key, String value, String file) {
        SharedPreferences pref = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
        lastPrefs = pref;
    }

    public static String getStringPref(Context ctx, String key, String file) {
        SharedPreferences pref = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        lastPrefs = pref;
        // A present key returns its stored string, and an absent key returns "" rather than null.
        if (pref.contains(key)) {
            return pref.getString(key, null);
        } else {
            return "";
        }
    }
}
