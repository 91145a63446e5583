/*
 * Stand-in for the Flask colour picker (com.github.QuadFlask:colorpicker), which the registry does
 * not serve. Written from the rich-text editor's calls: a simple grid of colours.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of sample colours: one column per hue (density columns), rows from light to dark, and a
 * last row of greys. A tap picks the colour under it; the picked cell is ringed.
 */
public class ColorPickerView extends View {

    /** How the samples are laid out; this stand-in draws both as the same grid. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE;

        public static WHEEL_TYPE indexOf(int index) {
            return index == 1 ? CIRCLE : FLOWER;
        }
    }

    private static final int MIN_DENSITY = 2;
    private static final int MAX_DENSITY = 24;
    private static final float[][] SHADES = {
            {0.35f, 1f}, {0.7f, 1f}, {1f, 1f}, {1f, 0.75f}, {1f, 0.5f}
    };

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();
    private final List<OnColorChangedListener> changedListeners = new ArrayList<>();
    private int density = 10;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int[] colors = new int[0];
    private int selectedIndex = -1;
    private int selectedColor = Color.WHITE;
    private int alpha = 255;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        buildColors();
    }

    private int columns() {
        return density;
    }

    private int rows() {
        return SHADES.length + 1;
    }

    private void buildColors() {
        int columns = columns();
        int rows = rows();
        colors = new int[columns * rows];
        for (int column = 0; column < columns; column++) {
            float hue = 360f * column / columns;
            for (int row = 0; row < SHADES.length; row++) {
                colors[row * columns + column] = Color.HSVToColor(new float[]{hue, SHADES[row][0], SHADES[row][1]});
            }
            int grey = columns == 1 ? 0 : Math.round(255f * column / (columns - 1));
            colors[SHADES.length * columns + column] = Color.rgb(grey, grey, grey);
        }
        selectedIndex = indexOf(selectedColor);
    }

    private int indexOf(int color) {
        int opaque = color | 0xFF000000;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == opaque) return i;
        }
        return -1;
    }

    public void setDensity(int density) {
        this.density = Math.max(MIN_DENSITY, Math.min(MAX_DENSITY, density));
        buildColors();
        requestLayout();
        invalidate();
    }

    public void setRenderer(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public WHEEL_TYPE getWheelType() {
        return wheelType;
    }

    /**
     * A colour that is not one of the grid's cells leaves no cell ringed here (`selectedIndex`
     * stays -1), while the library's picker marks the nearest colour on its wheel.
     */
    public void setInitialColor(int color) {
        alpha = Color.alpha(color);
        selectedColor = color;
        selectedIndex = indexOf(color);
        invalidate();
    }

    /** Sets the alpha (0..255) of the selected colour, as the alpha slider does. */
    public void setAlphaValue(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        selectedColor = (selectedColor & 0x00FFFFFF) | (this.alpha << 24);
        notifyChanged();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The colours chosen so far: this picker keeps one slot, the selected colour. */
    public Integer[] getAllColors() {
        return new Integer[]{selectedColor};
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        if (listener != null) selectedListeners.add(listener);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        if (listener != null) changedListeners.add(listener);
    }

    private float cellSize() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width <= 0 ? 0 : (float) width / columns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(40 * getResources().getDisplayMetrics().density * columns());
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int height = Math.round((float) inner / columns() * rows()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (cell <= 0) return;
        int columns = columns();
        float inset = cell * 0.08f;
        for (int i = 0; i < colors.length; i++) {
            float left = getPaddingLeft() + (i % columns) * cell;
            float top = getPaddingTop() + (i / columns) * cell;
            cellPaint.setColor(colors[i]);
            canvas.drawRect(left + inset, top + inset, left + cell - inset, top + cell - inset, cellPaint);
            if (i == selectedIndex) {
                ringPaint.setColor(Color.luminance(colors[i]) > 0.5f ? Color.BLACK : Color.WHITE);
                canvas.drawRect(left + inset, top + inset, left + cell - inset, top + cell - inset, ringPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = cellSize();
        if (cell <= 0) return false;
        int column = (int) ((event.getX() - getPaddingLeft()) / cell);
        int row = (int) ((event.getY() - getPaddingTop()) / cell);
        if (column < 0 || column >= columns() || row < 0 || row >= rows()) return true;
        int index = row * columns() + column;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                select(index, false);
                return true;
            case MotionEvent.ACTION_UP:
                select(index, true);
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int index, boolean picked) {
        if (index != selectedIndex) {
            selectedIndex = index;
            selectedColor = (colors[index] & 0x00FFFFFF) | (alpha << 24);
            notifyChanged();
            invalidate();
        }
        if (picked) {
            for (OnColorSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onColorSelected(selectedColor);
            }
        }
    }

    private void notifyChanged() {
        for (OnColorChangedListener listener : new ArrayList<>(changedListeners)) {
            listener.onColorChanged(selectedColor);
        }
    }
}
