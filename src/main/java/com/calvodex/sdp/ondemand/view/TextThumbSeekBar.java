/*
 * Seek bar whose thumb is drawn in the theme accent colour, with the current progress number drawn
 * over it in white bold text. The thumb size and text size come from dimension resources. Each
 * onDraw finds the thumb's centre from the progress ratio and centres the text on it.
 */
package com.calvodex.sdp.ondemand.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

public class TextThumbSeekBar extends AppCompatSeekBar {

    private int mThumbSize;
    private TextPaint mTextPaint;

    public TextThumbSeekBar(Context context) {
        // Each constructor chains to the three-argument one, which uses the platform seek bar
        // style by default.
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // SRC_IN mode paints the whole thumb shape in the accent colour.
        getThumb().setColorFilter(SDPUtil.INSTANCE.getThemeAccentColor(), PorterDuff.Mode.SRC_IN);


        mThumbSize= getResources().getDimensionPixelSize(R.dimen.thumb_size);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.thumb_text_size));
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Centre alignment makes the x passed to drawText the middle of the text.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.valueOf(getProgress());
        Rect textBounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Extends the track by the thumb offset on each side. With padding 16 and thumb offset 16,
        // both bounds are 0.
        int leftBound = getPaddingLeft() - getThumbOffset();
        int rightBound = getPaddingRight() - getThumbOffset();
        int availableWidth = getWidth() - leftBound - rightBound;

        float ratio = (float) getProgress() / getMax();
        // Moves the text from half a thumb in at progress 0 to half a thumb short of the end at
        // max. With width 500, bounds 0 and thumb 40, progress 0 gives x 20, half gives 250, and
        // max gives 480.
        float x = ratio * availableWidth + leftBound + mThumbSize* (.5f - ratio);
        // Puts the baseline half the text height below the middle, so the digits sit vertically
        // centred.
        float y = (getHeight()) / 2f + textBounds.height() / 2f;

        canvas.drawText(text, x, y, mTextPaint);
    }
}
