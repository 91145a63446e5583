/*
 * Lets the user mark up a bitmap: it fits a pending bitmap into the view with white padding, blurs
 * chosen rectangles, and records freehand strokes and arrows drawn by touch. applyRects loads the
 * bitmap and the starting rectangles. prepareBlur then scales, pads and blurs the image and maps
 * the rectangles into view coordinates; it runs at once if the view already has a size, or on the
 * first onDraw otherwise. onTouchEvent writes each gesture of the current editState into shared
 * fields and per-colour collections. onDraw repaints everything from that state on every frame and
 * also advances the arrow state machine.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import scaling.CoordinateScaler;

public class TouchView extends View {

    /**
     * Filled by setRects together with blurRects; after prepareBlur both lists hold the same
     * mapped Rect objects.
     */
    public ArrayList<Rect> originalRects = new ArrayList<>();

    /**
     * After prepareBlur, sourceBitmap and maskBitmap are the fitted, padded image. scaledBitmap is
     * its twin, blurred into blurredBitmap. drawnBitmap is a mutable copy of the mask with the
     * blurred rectangles pasted in.
     */
    public Bitmap sourceBitmap;
    public Bitmap scaledBitmap;
    public Bitmap blurredBitmap;
    public Bitmap drawnBitmap;
    /**
     * Image that applyRects edits; it must be set before applyRects is called with a non-empty
     * list, because prepareBlur reads its size.
     */
    public Bitmap pendingBitmap;
    public Paint blurPaint;
    /**
     * Per-rectangle scratch values, overwritten inside the paste loop of onDraw.
     */
    public int[] pixelBuffer;
    public Rect tempRect;
    /**
     * Rectangle being dragged in BLUR mode, in view coordinates; onDraw previews it with
     * blurPaint.
     */
    public Rect currentRect;
    public Bitmap maskBitmap;
    public Shader blurShader;
    /**
     * True: onDraw rebuilds drawnBitmap from maskBitmap and all blurRects. False while a rectangle
     * is being dragged, so the last drawnBitmap is shown as is.
     */
    public boolean isBlurMode;
    public enum EDIT_STATE {
        BLUR, SCRIBBLE, ARROW;

        EDIT_STATE() {}
    }
    public EDIT_STATE editState = EDIT_STATE.SCRIBBLE;

    public Paint redPaint, strokePaint, fillPaint, arrowFillPaint, highlightPaint;
    public Path arrowPath;
    public float strokeWidth = 15;

    public int downX, downY, lastX = -100;
    public ArrayList<Rect> blurRects;
    public ArrayList<EDIT_STATE> editHistory;
    /**
     * Colour -> strokes -> points; new points always go to the last stroke of their colour.
     */
    public HashMap<Integer, ArrayList<ArrayList<Point>>> scribbles;
    public ArrayList<Integer> scribbleColors;
    /**
     * Colour -> groups -> finished arrow paths; each single-pointer ACTION_UP in ARROW mode adds
     * one path.
     */
    public HashMap<Integer, ArrayList<ArrayList<Path>>> arrowPaths;
    public ArrayList<Integer> arrowColors;

    /**
     * Colour used for new scribbles and arrows, and the key they are stored under.
     */
    public int strokeColor = Color.parseColor("#ff00ee");

    /**
     * Fitted size written by the most recent scaleToFit call; prepareBlur reads it to map the
     * rectangles.
     */
    public int scaledWidth, scaledHeight;
    public int viewWidth, viewHeight;
    /**
     * Total padding per axis (view size minus fitted size); half of it goes on each side.
     */
    public float offsetX = 0, offsetY = 0;

    public enum ARROW_DRAW_STATE {
        NONE, STARTED, DRAWING, FINISHED;

        ARROW_DRAW_STATE() {}
    }
    /**
     * Moves NONE -> STARTED on press, STARTED -> DRAWING on the next onDraw, and DRAWING ->
     * FINISHED on release or when a second pointer is down.
     */
    public ARROW_DRAW_STATE arrowState = ARROW_DRAW_STATE.NONE;
    /**
     * arrowStartX and touchY hold the latest finger position. arrowLength is the finger's distance
     * from the origin.
     */
    public float touchY;
    public float arrowLength;
    public float arrowStartX;

    /**
     * Press point, fixed when onDraw moves the arrow to DRAWING; the preview is built and rotated
     * around it.
     */
    public float arrowOriginX;
    public float arrowOriginY;

    public Context context;


    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Before layout getWidth and getHeight normally return 0, so these usually start at 0 and
        // onDraw fills them in later.
        viewWidth = getWidth();
        viewHeight = getHeight();
        currentRect = new Rect(0, 0, 0, 0);
        initPaints();
    }

    /**
     * The rectangles are copied into two fresh lists. prepareBlur swaps in new Rects with set(),
     * so the caller's list and Rect objects stay unchanged.
     */
    public void setRects(ArrayList<Rect> rects) {
        blurRects = new ArrayList<>();
        originalRects = new ArrayList<>();
        blurRects.addAll(rects);
        originalRects.addAll(rects);
    }

    /**
     * Appends to the last stroke of this colour, creating the map entry or the first stroke when
     * missing. It does not start a new stroke; ACTION_DOWN does that.
     */
    public void addScribblePoint(Point point, int color) {
        if(scribbles == null) {
            scribbles =  new HashMap<>();
        }
        if (scribbles.get(color) == null) {
            ArrayList<Point> pathPoints = new ArrayList<>();
            pathPoints.add(point);
            ArrayList<ArrayList<Point>> scribble = new ArrayList<>();
            scribble.add(pathPoints);
            scribbles.put(color, scribble);
        } else {
            ArrayList<ArrayList<Point>> scribble = scribbles.get(color);
            if(scribble.size() != 0) {
                ArrayList<Point> currentPath = scribble.get(scribble.size()-1);
                currentPath.add(point);
            } else {
                ArrayList<Point> currentPath = new ArrayList<>();
                currentPath.add(point);
                scribble.add(currentPath);
            }
            scribbles.put(color, scribble);
        }
    }

    /**
     * The original is centred on a white canvas. Example: 800x400 with pads 0 and 300 gives
     * 800x1000, with white bands 300 tall above and below.
     */
    public final Bitmap padBitmap(Bitmap original, int padLeft, int padTop) {
        Bitmap padded = Bitmap.createBitmap(
                original.getWidth()  + padLeft * 2,
                original.getHeight() + padTop * 2,
                original.getConfig()
        );

        Canvas canvas = new Canvas(padded);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(original, padLeft, padTop, null);

        return padded;
    }

    /**
     * Builds the paints and also replaces every edit collection with an empty one, so calling it
     * (as applyRects does) drops all earlier scribbles, arrows, history and blur rectangles.
     */
    public void initPaints() {
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.RED);
        redPaint.setAntiAlias(true);
        redPaint.setStrokeWidth(strokeWidth);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);

        new Path();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        new Path();

        arrowPath = new Path();

        arrowFillPaint = new Paint();
        arrowFillPaint.setColor(strokeColor);
        // setAlpha comes after setColor because setColor replaces the alpha as well.
        arrowFillPaint.setAlpha(100);
        arrowFillPaint.setDither(true);
        arrowFillPaint.setStyle(Paint.Style.FILL);
        arrowFillPaint.setStrokeJoin(Paint.Join.ROUND);
        arrowFillPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowFillPaint.setStrokeWidth(strokeWidth);

        highlightPaint= new Paint();
        highlightPaint.setColor(strokeColor);
        highlightPaint.setAlpha(100);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setColor(strokeColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        new Path();

        new ArrayList<>();
        scribbles = new HashMap<>();
        arrowPaths = new HashMap<>();
        scribbleColors = new ArrayList<>();
        arrowColors = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        Set<Integer> colors = scribbles.keySet();
        Set<Integer> arrowsColors = arrowPaths.keySet();
        new HashMap<Integer, ArrayList<ArrayList<Point>>>();
        new HashMap<Integer, Path>();
        editHistory = new ArrayList<>();
        new ArrayList<>();
        blurRects = new ArrayList<>();
        new ArrayList<String>();
    }


    /**
     * With rectangles, it loads pendingBitmap, turns blur mode on and clears earlier edits. With
     * an empty list, it only clears edits and repaints, leaving the bitmaps and isBlurMode as they
     * were.
     */
    public void applyRects(ArrayList<Rect> rects) {
        if(rects.size() >0) {
            sourceBitmap = pendingBitmap;
            scaledBitmap = sourceBitmap;
            isBlurMode = true;
            initPaints();
            setRects(rects);
            // If the view has no size yet, the repaint lets onDraw run prepareBlur once getWidth
            // and getHeight are known.
            if (viewWidth > 0 && viewHeight > 0) {
                prepareBlur();
            } else {
                invalidate();
            }
        } else {
            initPaints();
            invalidate();
        }
    }

    /**
     * Also stores the fitted size in scaledWidth and scaledHeight; with a non-positive bound it
     * returns src and leaves those fields unchanged.
     */
    public final Bitmap scaleToFit(Bitmap src, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 || maxHeight <= 0) return src; // invalid target size
        int originalWidth = src.getWidth();
        int originalHeight = src.getHeight();
        float aspectRatio = (float) originalWidth / originalHeight;

        // Calculate scale to fit inside max bounds without distortion

        scaledWidth = maxWidth;
        scaledHeight = maxHeight;

        // If the box is relatively wider than the image, height is the limit. Example: 1000x500
        // into 800x800: 1.0 > 2.0 is false, so the width stays 800 and the height becomes 800 / 2
        // = 400.
        if ((float) maxWidth / maxHeight > aspectRatio) {
            // Fit height, adjust width
            scaledWidth = (int) (maxHeight * aspectRatio);
        } else {
            // Fit width, adjust height
            scaledHeight = (int) (maxWidth / aspectRatio);
        }

        return Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
    }



    /**
     * Needs sourceBitmap, scaledBitmap and blurRects set, as applyRects does.
     */
    public void prepareBlur() {

        // The unscaled size is taken first so that the rectangles, given in source pixels, can be
        // mapped afterwards.
        int actualWidth = sourceBitmap.getWidth();
        int actualHeight = sourceBitmap.getHeight();

        scaledBitmap = scaleToFit(scaledBitmap, viewWidth, viewHeight);
        sourceBitmap = scaleToFit(sourceBitmap, viewWidth, viewHeight);

        // Example: an 800x1000 view with an 800x400 fit gives offsetX 0 and offsetY 600, so the
        // image sits 300 below the top.
        offsetX = getWidth()-sourceBitmap.getWidth();
        offsetY = getHeight()-sourceBitmap.getHeight();

        // The cast applies before the division, so an odd offset leaves the padded image one pixel
        // short of the view.
        scaledBitmap = padBitmap(scaledBitmap, (int) offsetX / 2, (int) offsetY / 2);
        sourceBitmap = padBitmap(sourceBitmap, (int) offsetX / 2, (int) offsetY / 2);

        // The padded copy is blurred so that blurred pixels line up one-to-one with maskBitmap and
        // with view coordinates.
        blurredBitmap = blurBitmap(scaledBitmap);

        // Setup shader
        blurShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setShader(blurShader);

        maskBitmap = sourceBitmap;
        // A mutable copy is needed because onDraw writes into it with setPixels.
        drawnBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int paddingLeft = (int) offsetX / 2;
        int paddingTop = (int) offsetY / 2;
        for (int i = 0; i < blurRects.size(); i++) {
            Rect originalRect=blurRects.get(i);
            int top = originalRect.top;
            int bottom = originalRect.bottom;
            int left = originalRect.left;
            int right = originalRect.right;

            Rect scaledRect;
            // Each edge goes through CoordinateScaler with the fitted size, the source size and
            // the padding of its own axis.
            top = CoordinateScaler.scale(top,scaledHeight,actualHeight,paddingTop);
            left = CoordinateScaler.scale(left,scaledWidth,actualWidth,paddingLeft);
            bottom = CoordinateScaler.scale(bottom,scaledHeight,actualHeight,paddingTop);
            right = CoordinateScaler.scale(right,scaledWidth,actualWidth,paddingLeft);

            scaledRect = new Rect(left, top, right, bottom);
            // Mapped rectangles overwrite the stored ones in place, so both lists now hold view
            // coordinates.
            blurRects.set(i, scaledRect);
            originalRects.set(i, scaledRect);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Deferred path for applyRects calls made before the view had a size.
        if((viewWidth == 0 || viewHeight == 0)&&(context != null && scaledBitmap != null)) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            prepareBlur();
        }
        if(isBlurMode) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(drawnBitmap, 0, 0, null);
        }

        if(isBlurMode) {
            // Each frame starts again from the unblurred image and then pastes every rectangle in.
            drawnBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);

            for (int i = 0; i < blurRects.size(); i++) {
                try {
                    tempRect = blurRects.get(i);

                    // The row stride equals the rectangle width, so rows are packed back to back;
                    // the buffer has 10 extra slots.
                    pixelBuffer = new int[Math.abs(tempRect.right - tempRect.left) * Math.abs(tempRect.bottom - tempRect.top)+10];

                    // getPixels and setPixels throw if the rectangle reaches outside the bitmap;
                    // the catch logs it and moves on to the next rectangle.
                    blurredBitmap.getPixels(
                            pixelBuffer,
                            0,
                            Math.abs(tempRect.right - tempRect.left),
                            tempRect.left,
                            tempRect.top,
                            Math.abs(tempRect.right - tempRect.left),
                            Math.abs(tempRect.bottom - tempRect.top)
                    );

                    drawnBitmap.setPixels(
                            pixelBuffer,
                            0,
                            Math.abs(tempRect.right - tempRect.left),
                            tempRect.left,
                            tempRect.top,
                            Math.abs(tempRect.right - tempRect.left),
                            Math.abs(tempRect.bottom - tempRect.top)
                    );

                    // Drawn after each paste; the final draw shows every rectangle blurred.
                    canvas.drawBitmap(drawnBitmap, 0, 0, null);
                } catch (Exception e) {
                    Utils.logException(e);
                }
            }
        }



        if (editState == EDIT_STATE.BLUR) {
            // blurPaint's shader samples blurredBitmap in canvas coordinates, so the dragged area
            // previews as blurred.
            canvas.drawRect(currentRect, blurPaint);
        }



        // Builds one Path per colour from all of its strokes.
        Set<Integer> colors = scribbles.keySet();
        for(int color : colors) {
            Path scribblePath = new Path();
            if(scribbles == null || scribbles.size() == 0 || scribbles.get(color) == null) {
                continue;
            }
            for(int index=0; index<scribbles.get(color).size(); index++) {
                ArrayList<Point> currentPath = scribbles.get(color).get(index);
                boolean first = true;

                // Points are taken two at a time. For points 0-4: moveTo point 0, then quadTo with
                // control point 2 ending at point 3, then lineTo point 4.
                for (int i = 0; i < currentPath.size(); i = i + 2) {
                    Point point = currentPath.get(i);

                    if (first) {
                        first = false;
                        scribblePath.moveTo(point.x, point.y);
                    } else if (i < currentPath.size() - 1) {
                        Point next = currentPath.get(i + 1);
                        scribblePath.quadTo(point.x, point.y, next.x, next.y);
                    } else {
                        scribblePath.lineTo(point.x, point.y);
                    }
                }
            }
            // Strokes stored under any other colour are kept but not drawn.
            if(color == strokeColor)
                canvas.drawPath(scribblePath, strokePaint);
            else if(color == Color.RED) {
                canvas.drawPath(scribblePath, redPaint);
            }
        }

        if (editState == EDIT_STATE.ARROW && arrowState != ARROW_DRAW_STATE.NONE && arrowState != ARROW_DRAW_STATE.FINISHED) {

            float toX = arrowStartX;
            float toY = touchY;
            // The state moves forward here, not in the touch handler; ACTION_MOVE only tracks the
            // finger once this has run.
            if(arrowState == ARROW_DRAW_STATE.STARTED) {
                arrowState = ARROW_DRAW_STATE.DRAWING;
                arrowOriginX = toX;
                arrowOriginY = toY;
            }
            if(arrowState == ARROW_DRAW_STATE.DRAWING) {
                toX = arrowOriginX;
                toY = arrowOriginY;
                float x = arrowStartX-arrowOriginX;
                float y = touchY -arrowOriginY;
                // The distance is truncated to a whole number.
                arrowLength=(int) Math.sqrt(x * x + y * y);
            }

            float arrowangle=0;
            float multiplier=0;

            // A positive multiplier builds the shape upward, toward a finger above the origin; a
            // negative one builds it downward.
            if(touchY <arrowOriginY) {
                multiplier = arrowLength;
            } else {
                multiplier = -arrowLength;
            }
            // The head grows with the length. Example: length 200 gives diff 20, lineWidth 30 and
            // linelength 45.
            float diff = (arrowLength /10f);
            float lineWidth = 10f+(diff);
            float linelength = 25f+(diff);
            Path path = new Path();
            //arrow

            path.setFillType(Path.FillType.EVEN_ODD);
            // The shape runs along the y axis: a thin wedge starts at the origin, and a head with
            // its tip arrowLength away ends it. The rotation below turns it to face the finger.
            path.moveTo(toX, toY);

            //arrow /
            path.lineTo((toX - linelength) + linelength / 2, (toY - multiplier) + (touchY < arrowOriginY ? linelength : -linelength));
            //arrow \
            path.lineTo((toX + linelength) - linelength / 2, (toY - multiplier) + (touchY < arrowOriginY ? linelength : -linelength));

            //line /
            path.moveTo(toX, (toY + (touchY < arrowOriginY ? -multiplier + linelength : -multiplier - linelength)));
            path.lineTo((toX - linelength), (toY + (touchY < arrowOriginY ? -multiplier + linelength : -multiplier - linelength)) + (touchY < arrowOriginY ? lineWidth : -lineWidth));
            //line |
            path.lineTo(toX, (toY + (touchY < arrowOriginY ? -multiplier + linelength : -multiplier - linelength)) - (touchY < arrowOriginY ? linelength : -linelength));
            //line \
            path.lineTo((toX + linelength), (toY + (touchY < arrowOriginY ? -multiplier + linelength : -multiplier - linelength)) + (touchY < arrowOriginY ? lineWidth : -lineWidth));

            path.close();

            arrowPath = new Path();
            Matrix matrix2 = new Matrix();
            RectF recf = new RectF();
            path.computeBounds(recf, true);
            // Example: finger straight above the origin gives atan2(positive, 0) = 90; the >= 0
            // branch subtracts 90, so there is no rotation.
            arrowangle = (float) Math.toDegrees(Math.atan2(arrowOriginY-touchY, arrowOriginX-arrowStartX));
            if(arrowangle < 0){
                arrowangle +=360;
            }
            if(arrowOriginY-touchY >= 0) {
                arrowangle = arrowangle- 90;
            }
            else {
                arrowangle= arrowangle + 90;
            }

            // Rotates around the press point, so the tail stays where the finger went down.
            matrix2.preRotate(arrowangle,arrowOriginX,arrowOriginY);
            path.transform(matrix2);
            arrowPath.addPath(path);
            // arrowPath keeps the last preview so that ACTION_UP can save a copy of it.
            canvas.drawPath(arrowPath,arrowFillPaint);
        }


        // Saved arrows are drawn filled, only for the stroke colour and red.
        Set<Integer> arrowsColors = arrowPaths.keySet();
        for(int color : arrowsColors) {
            if(arrowPaths == null || arrowPaths.size() == 0 || arrowPaths.get(color) == null) {
                continue;
            }
            for(int index=0; index<arrowPaths.get(color).size(); index++) {
                ArrayList<Path> currentPath = arrowPaths.get(color).get(index);

                for (int i = 0; i < currentPath.size(); i++) {
                    if(color == strokeColor) {
                        // setColor replaces the alpha of 100 set in initPaints, so saved arrows
                        // use the colour's own alpha, unlike the translucent preview.
                        highlightPaint.setColor(strokeColor);
                        canvas.drawPath(currentPath.get(i), highlightPaint);
                    } else if(color == Color.RED) {
                        highlightPaint.setColor(Color.RED);
                        canvas.drawPath(currentPath.get(i), highlightPaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switch (editState) {
                    case BLUR:
                        // Begin new rectangle
                        isBlurMode = false;
                        lastX = (int) event.getX();
                        int lastY = (int) event.getY();
                        downX = lastX;
                        downY = lastY;
                        // Zero-size rectangle at the press point; ACTION_MOVE grows it.
                        currentRect.set(downX, downY, downX, downY);
                        invalidate();
                        break;
                    case SCRIBBLE:
                        // Start scribble
                        int currentColor = strokeColor;
                        if(scribbles == null) {
                            scribbles = new HashMap<>();
                        }
                        // A new colour gets an empty stroke list, which addScribblePoint fills
                        // with its first stroke. Otherwise an empty stroke is appended for the
                        // point to go into. Either way, each press starts a new stroke.
                        if (scribbles.get(currentColor) == null) {
                            ArrayList<ArrayList<Point>> scribble = new ArrayList<>();
                            scribbles.put(currentColor, scribble);
                            Set<Integer> dbgGetColors = scribbles.keySet();
                        } else {
                            ArrayList<ArrayList<Point>> scribble = scribbles.get(currentColor);
                            scribble.add(new ArrayList<Point>());
                            scribbles.put(currentColor, scribble);
                        }
                        scribbleColors.add(currentColor);
                        editHistory.add(EDIT_STATE.SCRIBBLE);

                        int startX = (int) event.getX();
                        int startY = (int) event.getY();
                        addScribblePoint(new Point(startX, startY), strokeColor);
                        invalidate();
                        break;
                    case ARROW:
                        if (pointerCount <= 1) {
                            // A press while an arrow is STARTED or DRAWING keeps that arrow; a
                            // second pointer ends it.
                            if(arrowState == ARROW_DRAW_STATE.NONE || arrowState == ARROW_DRAW_STATE.FINISHED) {
                                arrowState = ARROW_DRAW_STATE.STARTED;
                                arrowStartX = event.getX();
                                touchY = event.getY();
                            }
                        } else {
                            arrowState = ARROW_DRAW_STATE.FINISHED;
                        }
                        invalidate();
                        break;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                switch (editState) {
                    case BLUR:
                        lastX = (int) event.getX();
                        int y = (int) event.getY();

                        // top and bottom carry x values, and left and right carry y values, each
                        // ordered low to high. Example: press (100,200), move to (50,300) gives x
                        // 50..100 and y 200..300.
                        int top = downX, bottom = lastX;
                        if (top >= bottom) {
                            top = lastX;
                            bottom = downX;
                        }

                        int left = y, right = downY;
                        if (right < left) {
                            left = downY;
                            right = y;
                        }

                        // The rectangle is clamped to 0..viewWidth and 0..viewHeight.
                        if (top < 0) {
                            top = 0;
                        }

                        if (left < 0) {
                            left = 0;
                        }

                        if (bottom >= viewWidth) {
                            bottom = viewWidth;
                        }

                        if (right > viewHeight) {
                            right = viewHeight;
                        }
                        // Arguments follow Rect's (left, top, right, bottom) order, so the example
                        // sets (50,200,100,300).
                        currentRect.set(top, left, bottom, right);

                        invalidate();
                        break;
                    case SCRIBBLE:
                        int historySize = event.getHistorySize();
                        // Batched samples are added first so that fast moves keep their in-between
                        // points in order.
                        for (int step = 0; step < historySize; step++) {
                            int px = (int) event.getHistoricalX(step);
                            int py = (int) event.getHistoricalY(step);
                            addScribblePoint(new Point(px, py), strokeColor);
                        }

                        int lastx = (int) event.getX();
                        int lasty = (int) event.getY();
                        addScribblePoint(new Point(lastx, lasty), strokeColor);
                        invalidate();
                        break;
                    case ARROW:
                        if (pointerCount <= 1) {
                            if (arrowState == ARROW_DRAW_STATE.DRAWING) {
                                arrowStartX = event.getX();
                                touchY = event.getY();
                            }
                        } else {
                            arrowState = ARROW_DRAW_STATE.FINISHED;
                        }
                        invalidate();
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                switch (editState) {
                    case BLUR:
                        // Finish rectangle
                        isBlurMode = true;
                        if (blurRects == null)
                            blurRects = new ArrayList<>();
                        // The live Rect is stored and then replaced, so the next drag cannot
                        // change a saved rectangle.
                        blurRects.add(currentRect);
                        currentRect = new Rect();
                        editHistory.add(EDIT_STATE.BLUR);
                        invalidate();
                        break;
                    case SCRIBBLE:
                        invalidate();
                        break;
                    case ARROW:
                        if (pointerCount <= 1) {
                            if(arrowState == ARROW_DRAW_STATE.DRAWING) {
                                arrowState=ARROW_DRAW_STATE.FINISHED;
                            }
                            // As with scribbles, a group is opened first: an empty outer list for
                            // a new colour, or a new empty inner list otherwise. The saved path
                            // then goes into the last group.
                            int currentColorA = strokeColor;
                            if(arrowPaths == null) {
                                arrowPaths = new HashMap<>();
                            }
                            if (arrowPaths.get(currentColorA) == null) {
                                ArrayList<ArrayList<Path>> scribbleArrowPaths = new ArrayList<>();
                                arrowPaths.put(currentColorA, scribbleArrowPaths);
                                Set<Integer> dbgGetColors = arrowPaths.keySet();
                            } else {
                                ArrayList<ArrayList<Path>> scribbleArrowPaths = arrowPaths.get(currentColorA);
                                scribbleArrowPaths.add(new ArrayList<Path>());
                                arrowPaths.put(currentColorA, scribbleArrowPaths);
                            }

                            arrowColors.add(currentColorA);

                            // A copy is stored because arrowPath is replaced right after.
                            Path pathForArrow = new Path(arrowPath);
                            int currentColor = strokeColor;
                            if(arrowPaths == null) {
                                arrowPaths = new HashMap<>();
                            }
                            if (arrowPaths.get(currentColor) == null) {
                                ArrayList<Path> pathPoints = new ArrayList<>();
                                pathPoints.add(pathForArrow);
                                ArrayList<ArrayList<Path>> scribble = new ArrayList<>();
                                scribble.add(pathPoints);
                                arrowPaths.put(currentColor, scribble);
                            } else {
                                ArrayList<ArrayList<Path>> scribble = arrowPaths.get(currentColor);
                                if (scribble.size() != 0) {
                                    ArrayList<Path> currentPath = scribble.get(scribble.size() - 1);
                                    currentPath.add(pathForArrow);
                                } else {
                                    ArrayList<Path> currentPath = new ArrayList<>();
                                    currentPath.add(pathForArrow);
                                    scribble.add(currentPath);
                                }
                                arrowPaths.put(currentColor, scribble);
                            }


                            editHistory.add(EDIT_STATE.ARROW);
                            arrowPath = new Path();

                        } else {
                            arrowState = ARROW_DRAW_STATE.FINISHED;
                        }
                        invalidate();
                        break;
                }
                break;
        }
        return true;
    }


    private Bitmap blurBitmap(Bitmap original) {
        if (original == null) {
            return null;
        }

        Bitmap result = Bitmap.createBitmap(original);

        // The RenderScript context and allocations are created per call and destroyed once the
        // result is copied out.
        RenderScript rs = RenderScript.create(getContext());
        Allocation inputAlloc = Allocation.createFromBitmap(rs, original);
        Allocation outputAlloc = Allocation.createFromBitmap(rs, result);

        // U8_4 means four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        blurScript.setRadius(25f); // Blur strength
        blurScript.setInput(inputAlloc);
        blurScript.forEach(outputAlloc);

        outputAlloc.copyTo(result);
        inputAlloc.destroy();
        outputAlloc.destroy();
        blurScript.destroy();
        rs.destroy();
        return result;
    }

}
