/*
 * Draws a square placeholder avatar: a circle filled with the primary color, with the upper-cased
 * first character of a name centered on it in white. Each result goes into one process-wide LRU
 * cache held by the enum's single constant. A repeat request for the same initial, size and stroke
 * flag returns the stored bitmap instead of drawing again. The three-argument call passes through
 * to the four-argument one with the stroke flag on.
 */
package com.zoho.zia_sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.util.LruCache;
import android.text.TextPaint;

@SuppressWarnings("ALL")
public enum ImageUtils {
    INSTANCE;
    /**
     * Heap limit in kilobytes. No sizeOf override is given, so LruCache counts each entry as one,
     * and the cache below holds up to a quarter of this number of bitmaps.
     */
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Keyed by the upper-cased first letter together with width, height and stroke flag, so names
     * sharing that initial share a bitmap only when the same size and stroke are asked for.
     */
    public LruCache<String, Bitmap> mMemoryCache = new LruCache<>(maxMemory / 4);


    @SuppressWarnings("WeakerAccess")
    public Bitmap getDefaultBitmap(String displayName, int width, int height) {
        return getDefaultBitmap(displayName, width, height, true);
    }

    public Bitmap getDefaultBitmap(String displayName, int width, int height, boolean isStrokeEnabled) {
        try {
            // Only the first character is kept. For example, "alice" becomes "A". An empty or null
            // name throws here, and the catch then returns null.
            displayName = ("" + displayName.charAt(0)).toUpperCase();
            // For example, "A_96x96_true". Names with the same initial share one cached bitmap.
            String cacheKey = displayName + "_" + width + "x" + height + "_" + isStrokeEnabled;
            Bitmap bitmap = mMemoryCache.get(cacheKey);
            if (bitmap != null) {
                return bitmap;
            }
            Paint myPaint = new Paint();
            TextPaint myTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            bitmap = bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            RectF rect = new RectF();
            // Without a stroke, the oval runs 1sp past the right and bottom edges, so the circle
            // is slightly clipped there.
            rect.set(0, 0, bitmap.getWidth() + CommonUtil.spToPx(1), bitmap.getHeight() + CommonUtil.spToPx(1));
            myPaint.setStyle(Paint.Style.FILL);
            myPaint.setColor(CommonUtil.getPrimaryColor());
            if (isStrokeEnabled) {
                // With a stroke, the oval is inset 1sp on every side and drawn at alpha 204 of
                // 255, about 80% opacity.
                rect.set(CommonUtil.spToPx(1), CommonUtil.spToPx(1), bitmap.getWidth() - CommonUtil.spToPx(1), bitmap.getHeight() - CommonUtil.spToPx(1));
                myPaint.setAlpha(204);
            }
            myPaint.setStrokeWidth(CommonUtil.spToPx(0.5f));
            myPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            myTextPaint.setColor(Color.WHITE);
            myTextPaint.setStrokeWidth(CommonUtil.spToPx(2));
            myTextPaint.setTextAlign(Paint.Align.CENTER);
            // Integer math makes the text 40% of the width, so a width of 100 gives a size of 40
            // px.
            myTextPaint.setTextSize(width * 40 / 100);
            // A 360° sweep draws the whole oval, and the FILL style fills it.
            canvas.drawArc(rect, 360, 360, false, myPaint);
            Rect r = new Rect();
            myTextPaint.getTextBounds(displayName, 0, displayName.length(), r);
            // The baseline is half the height plus half the glyph-bounds height, which centers the
            // letter vertically.
            canvas.drawText(displayName, bitmap.getWidth() / 2, height / 2 + ((r.bottom - r.top) / 2), myTextPaint);
            canvas.setBitmap(bitmap);
            INSTANCE.mMemoryCache.put(cacheKey, bitmap);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
