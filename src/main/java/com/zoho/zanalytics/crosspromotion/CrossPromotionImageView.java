package com.zoho.zanalytics.crosspromotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CrossPromotionImageView extends AppCompatImageView {

    /**
     * Reused across draws so onDraw does not allocate a new Path each frame.
     */
    public Path clipPath;
    public CrossPromotionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clips the image to a rounded shape built from four cubic curves
        clipPath.reset();
        // The start and curve end points sit at the midpoints of the sides, so the shape follows
        // the view's width and height.
        clipPath.moveTo(0,getHeight() / 2f);
        clipPath.cubicTo(0,getHeight(),0,getHeight(),getWidth() / 2f,getHeight());
        clipPath.cubicTo(getWidth(),getHeight(),getWidth(),getHeight(),getWidth(),getHeight() / 2f);
        clipPath.cubicTo(getWidth(),0,getWidth(),0,getWidth() / 2f,0);
        clipPath.cubicTo(0,0,0,0,0,getHeight() / 2f);
        // The clip must come before super.onDraw so the image itself is drawn inside the shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
