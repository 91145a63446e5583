/*
 * Draws a clock dial and turns touches on it into an hour or minute, which it writes to two text
 * fields found in the surrounding layout. A touch is converted to an angle around the centre and
 * rounded to a sector. CircularPlotter maps that sector to a time, and the needle end mPlotPoint
 * and angle mPointAngle are stored for onDraw to paint. In 24-hour mode, hours 1 to 12 sit on an
 * inner ring and 13 to 23 and 00 on an outer ring. Lifting the finger on the hour dial switches to
 * the minute dial; tapping either field switches back, and long-pressing one allows typed entry
 * handled by the listener classes. Theme colours and the starting time must be set before the
 * first size change, because onSizeChanged looks up the fields, builds the paints from those
 * colours and places the needle.
 */
package com.zoho.utils.timepickerdial.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.utils.R;
import com.zoho.utils.timepickerdial.helper.CircularPlotter;

/**
 *
 * This class performs all drawing operations on the canvas. It redraws the angle of the needle according to user's touch and updates the hour and minute edit texts.
 * The class further keeps track of whether the user is plotting the hour needle or the minute needle and changes its color depending on the theme in use.
 *
 */
public class DialCanvas extends View {
    /**
     * Paints are built in init from the theme colour fields, so they only change when the view is
     * resized.
     */
    Paint mDialCirclePaint, mTouchCirclePaint, mTouchInnerCirclePaint, mRadiusLinePaint, mInnerTimeMarkerPaint, mOuterTimeMarkerPaint;
    /**
     * Filled by the colour setters below; each setter writes to the light or dark slot according
     * to dialTheme at the time of the call.
     */
    int lightDialBackground, lightTouchCircle, lightRadiusLine, lightThemeTextColor, lightThemeTextSelColor, lightThemeInnerColor, lightThemeOuterColor;//Theme Colours
    int darkDialBackground, darkTouchCircle, darkRadiusLine, darkThemeTextColor, darkThemeTextSelColor, darkThemeInnerColor, darkThemeOuterColor;//Theme Colours
    /**
     * Set in init to the outer marker text size plus one pixel; it also shortens the needle line
     * so the line stops at the touch circle.
     */
    int mTouchCircleRadius;
    /**
     * mPointTime is the time last read from the dial or a field, and mPointAngle is the angle
     * CircularPlotter gives for it. mTransientMinute carries the minute shown when the hour dial
     * is released, so the switch to minutes keeps it.
     */
    int mPointTime, mTransientMinute, mPointAngle;
    int mDialCanvasHeight, mDialCanvasWidth, mDialRadius;
    /**
     * Both rings are derived from mDialRadius in init; for example, a radius of 300 gives an outer
     * ring of 225 and an inner ring of 150.
     */
    int mInnerRadius, mOuterRadius;
    int mSectorNumber;
    /**
     * mPlotPoint is the centre of the touch circle that marks the selected value; mTouchPoint is
     * the latest touch in view coordinates.
     */
    Point mTouchPoint, mDialCentre, mPlotPoint;
    /**
     * Point on the inner ring at angle 0, used as the fixed arm when measuring the angle of a
     * touch.
     */
    Point mInnerCircleEnd;
    Resources mResources;
    Animation mFadeIn;
    DialCanvas mSelfInstance;
    EditText mHourEditText, mMinuteEditText;
    InputMethodManager mInputMethodMgr;
    LinearLayout mTimePanel;
    Button mSetButton;
    /**
     * Display density, used to convert dp offsets into pixels.
     */
    float mSCALE;
    /**
     * Only the value "dark" selects the dark colours; null or any other value selects the light
     * ones.
     */
    String dialTheme = null;
    //FLAGS
    boolean mIsPlottingHours = true, mHasCrossedInnerCircle = true, mChangeToMinuteDial = false;
    /**
     * mIsTouchingScreen is true only during ACTION_MOVE, and it makes the hour dial draw the small
     * inner dot while dragging.
     */
    boolean mIs24HourFormat = true, mIsTouchingScreen = false, mInnerCircleNeeded = false;
    /**
     * Starting time given by setTimeVars and applied by init; touches on the dial then keep it in
     * step with the fields.
     */
    int mTimeHour, mTimeMinute;

    /**
     * Twelve labels per array, drawn in order around a ring; single-digit hours are padded with a
     * space to two characters. The last slot of the evening and minute rings is "00", matching
     * getTimeMarker, which turns an outer-ring 12 into hour 0.
     */
    String[] mMorningHours = {" 1", " 2", " 3", " 4", " 5", " 6", " 7", " 8", " 9", "10", "11", "12"};
    String[] mEveningHours = {"13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "00"};
    String[] mMinuteMarkers = {"05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "00"};

    /**
     * Each constructor turns drawing on so onDraw runs, and makes the view clickable so it
     * receives the full touch sequence.
     */
    public DialCanvas(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
    }

    public DialCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public DialCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
    }

    /**
     * Adds the theme name; passing "dark" here has the same effect as calling setTheme before
     * layout.
     */
    public DialCanvas(Context context, AttributeSet attrs, int defStyleAttr, String dialTheme) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
        this.dialTheme = dialTheme;
    }

    /**
     * Runs on every size change, so lookups, paints, geometry and needle position are rebuilt each
     * time. initTimeViews must come first because init ends with setTime, which writes to the
     * fields that initTimeViews finds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initTimeViews();
        init();
    }

    private void initTimeViews() {
        //TextViews and Buttons
        if (mSelfInstance == null) {
            mSelfInstance = this;
        }

        // Assumes the dial's grandparent is a LinearLayout holding the hour field, minute field,
        // time panel and done button with these ids.
        LinearLayout rootView = (LinearLayout) getParent().getParent();
        mHourEditText = (EditText) rootView.findViewById(R.id.hourEdit);
        mMinuteEditText = (EditText) rootView.findViewById(R.id.minuteEdit);
        mTimePanel = (LinearLayout) rootView.findViewById(R.id.time);
        mSetButton = (Button) rootView.findViewById(R.id.done_btn);

        mHourEditText.setOnTouchListener(new TimeViewOnTouchListener());
        mMinuteEditText.setOnTouchListener(new TimeViewOnTouchListener());

        // The fields start unfocusable so a tap selects which dial is shown instead of opening the
        // keyboard; a long press makes them editable.
        mHourEditText.setFocusable(false);
        mMinuteEditText.setFocusable(false);
        mHourEditText.setOnLongClickListener(new TimeViewOnLongClickListener());
        mMinuteEditText.setOnLongClickListener(new TimeViewOnLongClickListener());

        // One listener object serves both fields for keys and editor actions; it tells them apart
        // by the view it receives.
        TimeViewKeyListener mHourKeyListener = new TimeViewKeyListener();
        mHourEditText.setOnKeyListener(mHourKeyListener);
        mMinuteEditText.setOnKeyListener(mHourKeyListener);

        mHourEditText.setOnEditorActionListener(mHourKeyListener);
        mMinuteEditText.setOnEditorActionListener(mHourKeyListener);

        mHourEditText.setOnFocusChangeListener(new TimeViewFocusChangeListener());
        mMinuteEditText.setOnFocusChangeListener(new TimeViewFocusChangeListener());
        mHourEditText.setCursorVisible(false);
        mMinuteEditText.setCursorVisible(false);

        // Returns false so the event still reaches onTouchEvent; its only job is to end any typing
        // in the fields when the dial is touched.
        mSelfInstance.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHourEditText.setFocusable(false);
                mMinuteEditText.setFocusable(false);
                mHourEditText.setCursorVisible(false);
                mMinuteEditText.setCursorVisible(false);
                return false;
            }
        });

    }

    private void init() {
        mResources = getResources();

        mDialCirclePaint = new Paint();
        mInnerTimeMarkerPaint = new Paint();
        mOuterTimeMarkerPaint = new Paint();
        mTouchCirclePaint = new Paint();
        mTouchInnerCirclePaint = new Paint();
        mRadiusLinePaint = new Paint();
        mDialCentre = new Point();
        mTouchPoint = new Point();
        mInnerCircleEnd = new Point();
        mPlotPoint = new Point();

        mSCALE = getContext().getResources().getDisplayMetrics().density;

        // Colours are read here once, so changing a colour later does not reach the paints until
        // the next size change.
        if(dialTheme != null && dialTheme.equals("dark")){
            mDialCirclePaint.setColor(darkDialBackground);
        }else{
            mDialCirclePaint.setColor(lightDialBackground);
        }
        mDialCirclePaint.setAntiAlias(true);


        if(dialTheme != null && dialTheme.equals("dark")){
            mInnerTimeMarkerPaint.setColor(darkThemeInnerColor);
        }else{
            mInnerTimeMarkerPaint.setColor(lightThemeInnerColor);
        }
        mInnerTimeMarkerPaint.setTextSize(mResources.getDimension(R.dimen.timemarker_inner_text_size));
        mInnerTimeMarkerPaint.setAntiAlias(true);


        mOuterTimeMarkerPaint.setTextSize(mResources.getDimension(R.dimen.timemarker_outer_text_size));
        if(dialTheme != null && dialTheme.equals("dark")){
            mOuterTimeMarkerPaint.setColor(darkThemeOuterColor);
            mOuterTimeMarkerPaint.setShadowLayer(1, 0, 0, Color.BLACK);
            mTouchCirclePaint.setColor(darkTouchCircle);
            mRadiusLinePaint.setColor(darkRadiusLine);
        }else{
            mOuterTimeMarkerPaint.setColor(lightThemeOuterColor);
            mTouchCirclePaint.setColor(lightTouchCircle);
            mRadiusLinePaint.setColor(lightRadiusLine);
        }
        mOuterTimeMarkerPaint.setAntiAlias(true);

        // The touch circle is mostly transparent; the inner dot copies its paint and restores full
        // opacity so it shows solid on top.
        mTouchCirclePaint.setAlpha(80);
        mTouchCirclePaint.setAntiAlias(true);
        mTouchInnerCirclePaint.set(mTouchCirclePaint);
        mTouchInnerCirclePaint.setAlpha(255);
        mTouchCircleRadius = (int) (mOuterTimeMarkerPaint.getTextSize() + 1);

        mRadiusLinePaint.setStyle(Paint.Style.STROKE);
        mRadiusLinePaint.setStrokeWidth(2);
        mRadiusLinePaint.setAntiAlias(true);


        mDialCanvasHeight = getHeight();
        mDialCanvasWidth = getWidth();
        // The dial fits the smaller side. For example, a 600 by 800 view gives radius 300 and
        // centre (300, 400), which in turn give an outer ring of 225 and an inner ring of 150.
        mDialRadius = Math.min(mDialCanvasWidth, mDialCanvasHeight) / 2;
        mDialCentre.set(mDialCanvasWidth / 2, mDialCanvasHeight / 2);
        mOuterRadius = mDialRadius - mDialRadius / 4;
        mInnerRadius = mDialRadius - mDialRadius / 2;
        // Reset here; getTimeMarker sets it again on every touch from the distance to the centre.
        mHasCrossedInnerCircle = false;

        mFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        // Computed after the centre and inner radius, since it depends on both.
        float[] point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mInnerRadius, 0);
        mInnerCircleEnd.set((int) point[0], (int) point[1]);

        mInputMethodMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Places the needle and fills both fields from the stored starting time; this needs the
        // geometry above and the fields from initTimeViews.
        setTime(mTimeHour, mTimeMinute);
    }

    /**
     * Draws the background first so the markers and needle end up on top. The hour dial shows both
     * rings; the minute dial shows only the outer ring.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDialCircle(canvas);
        if (mIsPlottingHours) {
            plotMorningMarkers(canvas);
            plotEveningMarkers(canvas);
        } else {
            plotMinuteMarkers(canvas);
        }
        drawNeedle(canvas);
    }

    /**
     * Returns true to keep receiving the touch sequence, or false for a press that starts outside
     * mDialRadius. Each handled event recomputes the time under the finger, stores it in mTimeHour
     * or mTimeMinute, writes it to the matching field and redraws.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchPoint.set((int) event.getX(), (int) event.getY());
        // A press must land within the dial radius, but moves and the final lift are handled
        // wherever they are, so a drag that leaves the dial keeps updating. For example, with
        // radius 300, an ACTION_DOWN at distance 320 returns false.
        if ((getDistance(mDialCentre, mTouchPoint) <= mDialRadius) || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {//Inside the dial circle
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mIsTouchingScreen = true;
            } else {
                mIsTouchingScreen = false;
            }//Decides whether the touch circle should be drawn
            if (mIsPlottingHours) {
                // Lifting the finger on the hour dial ends hour selection, and the static flag in
                // CircularPlotter is kept equal to mIsPlottingHours. The minute field must hold
                // digits at this point, since its text is parsed.
                if (event.getAction() == MotionEvent.ACTION_UP) {//ACTION_UP
                    mIsPlottingHours = false;
                    CircularPlotter.isPlottingHour = false;
                    mChangeToMinuteDial = true;
                    mTransientMinute = Integer.parseInt(mMinuteEditText.getText().toString());
                    mSelfInstance.startAnimation(mFadeIn);
                    if(dialTheme != null && dialTheme.equals("dark")){
                        mMinuteEditText.setTextColor(darkThemeTextSelColor);
                        mHourEditText.setTextColor(darkThemeTextColor);
                    }else{
                        mMinuteEditText.setTextColor(lightThemeTextSelColor);
                        mHourEditText.setTextColor(lightThemeTextColor);//User changes to minute edit text
                    }
                    mHourEditText.setFocusable(false);
                    mMinuteEditText.setFocusable(false);


                }
            }
            // In the normal case the touch is mapped to a time. After the switch to minutes, the
            // lift position is not read as a minute; the minute already shown is kept instead.
            if (mChangeToMinuteDial == false) {


                mTouchPoint.set((int) event.getX(), (int) event.getY());
                mPointTime = getTimeMarker();
                mPointAngle = getAngleForTime(mPointTime);
                float[] point;

                // Hours inside the inner-ring threshold plot on the inner ring, while outer hours
                // and all minutes plot on the outer ring. getTimeMarker has already set
                // mHasCrossedInnerCircle for this touch.
                if (mIsPlottingHours) {
                    if (mHasCrossedInnerCircle) {
                        point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
                    } else {
                        point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mInnerRadius, mPointAngle);
                    }
                } else {
                    point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
                }
                mPlotPoint.set((int) point[0], (int) point[1]);

            } else {
                mPointTime = mTransientMinute;
                mPointAngle = getAngleForTime(mPointTime);
                float[] point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
                mPlotPoint.set((int) point[0], (int) point[1]);
            }
            // On the lift that switched dials, mIsPlottingHours is already false. The hour
            // therefore stays as set by the last press or move, and only the kept minute is
            // written back.
            if (mIsPlottingHours) {//PLOTTING HOURS
                mTimeHour = mPointTime;
                mHourEditText.setText(String.format("%02d", mPointTime));
            } else {//PLOTTING MINUTES
                if (mChangeToMinuteDial == false) {
                    mTimeMinute = mPointTime;
                    mMinuteEditText.setText(String.format("%02d", mPointTime));
                } else {
                    mMinuteEditText.setText(String.format("%02d", mTransientMinute));
                    mTimeMinute = mTransientMinute;
                    // Cleared so the next touch on the minute dial is read normally.
                    mChangeToMinuteDial = false;//RESETS VARIABLE
                }
            }
            postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Call this before the colour setters, since each setter stores into the slot chosen by the
     * current theme.
     */
    public void setTheme(String theme){
        dialTheme = theme;
    }

    /**
     * This setter and the ones below store a colour for the current theme only. Paints pick the
     * colours up in init; text colours are applied when the dial switches.
     */
    public void setDialBackground(int colour){
        if(dialTheme != null && dialTheme.equals("dark")){
            darkDialBackground = colour;
        }else{
            lightDialBackground = colour;
        }
    }

    public void setTouchCircle(int colour){
        if(dialTheme != null && dialTheme.equals("dark")){
            darkTouchCircle = colour;
        }else{
            lightTouchCircle = colour;
        }
    }

    public void setRadiusLine(int colour){
        if(dialTheme != null && dialTheme.equals("dark")){
            darkRadiusLine = colour;
        }else{
            lightRadiusLine = colour;
        }
    }

    public void setTextColor(int colour){
        if(dialTheme != null && dialTheme.equals("dark")){
            darkThemeTextColor = colour;
        }else{
            lightThemeTextColor = colour;
        }
    }

    public void setSelectedTextColor(int colour){
        if(dialTheme != null && dialTheme.equals("dark")){
            darkThemeTextSelColor = colour;
        }else{
            lightThemeTextSelColor = colour;
        }
    }

    public void setInnerTimeColor(int colour){
        if(dialTheme != null && dialTheme.equals("dark")){
            darkThemeInnerColor = colour;
        }else{
            lightThemeInnerColor = colour;
        }
    }

    public void setOuterTimeColor(int colour){
        if(dialTheme != null && dialTheme.equals("dark")){
            darkThemeOuterColor = colour;
        }else{
            lightThemeOuterColor = colour;
        }
    }

    /**
     * Builds "HH:MM" by parsing the two fields, so a field holding "7" is returned as "07". Before
     * the first size change the fields have not been looked up yet, and "12:00" is returned.
     */
    public String getTime() {
        if (mHourEditText != null && mMinuteEditText != null && mHourEditText.getText() != null && mMinuteEditText.getText() != null)
            return String.format("%02d", Integer.parseInt(mHourEditText.getText().toString())) + ":" + String.format("%02d", Integer.parseInt(mMinuteEditText.getText().toString()));
        else
            return "12:00";
    }

    public boolean getIsPlottingHours() {
        return mIsPlottingHours;
    }

    /**
     * Only stores the values; they take effect at the next size change, when init calls setTime.
     * isPlottingHours chooses which dial is shown first.
     */
    public void setTimeVars(int hour, int minute, boolean is24HourFormat, boolean isPlottingHours) {
        mTimeHour = hour;
        mTimeMinute = minute;
        mIs24HourFormat = is24HourFormat;
        mIsPlottingHours = isPlottingHours;
        CircularPlotter.isPlottingHour = mIsPlottingHours;
    }

    public boolean isPlottingHours() {
        return mIsPlottingHours;
    }

    /**
     * Positions the needle and fills both fields for the given time. In 24-hour mode, hour 15
     * gives dialHour 15, the angle for 3 and the outer ring; hour 4 gives the inner ring; hour 0
     * uses the outer ring where "00" is drawn. In 12-hour mode every hour uses the outer ring.
     */
    private void setTime(int hour, int minute) {
        float[] point = new float[]{0, 0};
        if (mIsPlottingHours) {
            int dialHour = hour % 24;
            mPointAngle = getAngleForTime(dialHour);
            if (dialHour == 0 || dialHour > 12) {
                point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
            } else {
                //Hours 1-12 sit on the inner circle in 24h format
                if (mIs24HourFormat)
                    point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mInnerRadius, mPointAngle);
                else
                    point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
            }
        } else {
            mPointAngle = getAngleForTime(minute % 60);
            point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
        }
        mPlotPoint.set((int) point[0], (int) point[1]);
        // The range check runs after the needle is placed, so it only affects the text written to
        // the fields.
        if (hour < 0 || hour > 23) {
            hour = 0;
        }
        if (minute < 0 || minute > 59) {
            minute = 0;
        }
        mHourEditText.setText(String.format("%02d", hour));
        mMinuteEditText.setText(String.format("%02d", minute));

        // The field for the dial being shown gets the selected colour, and the other field gets
        // the plain colour.
        if (mIsPlottingHours) {
            if(dialTheme != null && dialTheme.equals("dark")){
                mHourEditText.setTextColor(darkThemeTextSelColor);
                mMinuteEditText.setTextColor(darkThemeTextColor);
            }else{
                mHourEditText.setTextColor(lightThemeTextSelColor);
                mMinuteEditText.setTextColor(lightThemeTextColor);
            }
        } else{
            if(dialTheme != null && dialTheme.equals("dark")){
                mHourEditText.setTextColor(darkThemeTextColor);
                mMinuteEditText.setTextColor(darkThemeTextSelColor);
            }else{
                mHourEditText.setTextColor(lightThemeTextColor);
                mMinuteEditText.setTextColor(lightThemeTextSelColor);
            }
        }

        postInvalidate();
    }

    private void drawDialCircle(Canvas canvas) {
        // The background is 90 percent of the dial radius, for example 270 for radius 300, leaving
        // room outside the outer ring of labels.
        int rad = mDialRadius - mDialRadius / 10;
        canvas.drawCircle(mDialCentre.x, mDialCentre.y, rad, mDialCirclePaint);
    }


    /**
     * The text origin passed to CircularPlotter is moved 11 dp left and 5 dp down from the centre;
     * at density 2 that is 22 and 10 pixels plus the 0.5 rounding term. A two-pixel dot marks the
     * centre.
     */
    private void plotMorningMarkers(Canvas canvas) {
        canvas.drawCircle(mDialCentre.x, mDialCentre.y, 2, mInnerTimeMarkerPaint);
        float x = mDialCentre.x - 11 * mSCALE + 0.5f;
        float y = mDialCentre.y + 5 * mSCALE + 0.5f;
        // In 12-hour mode the 1 to 12 labels take the outer ring, since no evening ring is drawn.
        if (mIs24HourFormat)
            CircularPlotter.plot(canvas, x, y, mInnerRadius, mMorningHours, mInnerTimeMarkerPaint);
        else
            CircularPlotter.plot(canvas, x, y, mOuterRadius, mMorningHours, mInnerTimeMarkerPaint);
    }

    /**
     * The evening ring only exists in 24-hour mode; it uses a 9 dp horizontal shift instead of 11.
     */
    private void plotEveningMarkers(Canvas canvas) {
        if (mIs24HourFormat) {
            canvas.drawCircle(mDialCentre.x, mDialCentre.y, 2, mOuterTimeMarkerPaint);
            float x = mDialCentre.x - 9 * mSCALE + 0.5f;
            float y = mDialCentre.y + 5 * mSCALE + 0.5f;
            CircularPlotter.plot(canvas, x, y, mOuterRadius, mEveningHours, mOuterTimeMarkerPaint);
        }
    }


    private void plotMinuteMarkers(Canvas canvas) {
        canvas.drawCircle(mDialCentre.x, mDialCentre.y, 2, mOuterTimeMarkerPaint);
        float x = mDialCentre.x - 9 * mSCALE + 0.5f;
        float y = mDialCentre.y + 5 * mSCALE + 0.5f;
        CircularPlotter.plot(canvas, x, y, mOuterRadius, mMinuteMarkers, mOuterTimeMarkerPaint);
    }

    /**
     * The line is drawn before the circle so the circle covers the line's end.
     */
    private void drawNeedle(Canvas canvas) {
        plotRadiusLine(canvas);
        plotTouchCircle(canvas);
    }

    /**
     * Reads hour and minute back from the fields rather than from mPointTime, so typed values are
     * reflected too; both fields must hold digits.
     */
    private void plotRadiusLine(Canvas canvas) {
        float[] point = {0, 0};
        int hour = Integer.parseInt(mHourEditText.getText().toString());
        int minute = Integer.parseInt(mMinuteEditText.getText().toString());
        int angle = 0;
        if (mIsPlottingHours) {
            angle = getAngleForTime(hour);
        } else {
            angle = getAngleForTime(minute);
        }
        if (!mIs24HourFormat) {
            int radius = mOuterRadius - mTouchCircleRadius;
            point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, radius, angle);

        } else {
            if (mIsPlottingHours) {
                if (hour == 0 || hour > 12) {
                    int radius = mOuterRadius - mTouchCircleRadius;
                    point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, radius, angle);
                } else {
                    int radius = mInnerRadius - mTouchCircleRadius;
                    point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, radius, angle);
                }
            } else {
                int radius = mOuterRadius - mTouchCircleRadius;
                point = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, radius, angle);
            }
        }
        canvas.drawLine(mDialCentre.x, mDialCentre.y, point[0], point[1], mRadiusLinePaint);
    }

    /**
     * On the minute dial, the small solid dot appears when mPointAngle is not a multiple of 30
     * degrees. On the hour dial, it appears only while the finger is dragging.
     */
    private void plotTouchCircle(Canvas canvas) {
        canvas.drawCircle(mPlotPoint.x, mPlotPoint.y, mTouchCircleRadius, mTouchCirclePaint);
        if (mIsPlottingHours == false) {
            if (mPointAngle % 30 == 0) {
                mInnerCircleNeeded = false;
            } else {
                mInnerCircleNeeded = true;
            }
        } else {
            if (mIsTouchingScreen) {
                mInnerCircleNeeded = true;
            } else {
                mInnerCircleNeeded = false;
            }
        }
        if (mInnerCircleNeeded) {
            canvas.drawCircle(mPlotPoint.x, mPlotPoint.y, mTouchCircleRadius / 4, mTouchInnerCirclePaint);
        }

    }

    private double getDistance(Point o, Point p) {
        return Math.sqrt(Math.pow(o.x - p.x, 2) + Math.pow(o.y - p.y, 2));
    }

    /**
     * Returns the angle at o between the arms to a and b, in whole degrees from 0 to 180, using
     * the law of cosines. If b is at o, ob is 0, the ratio is NaN and the cast yields 0.
     */
    private int getTimeAngle(Point o, Point a, Point b) {
        double oa = getDistance(o, a);
        double ob = getDistance(o, b);
        double ab = getDistance(a, b);
        double cos = (Math.pow(ob, 2) + Math.pow(oa, 2) - Math.pow(ab, 2)) / (2 * ob * oa);
        return (int) (Math.toDegrees(Math.acos(cos)));
    }

    /**
     * Extends the 0 to 180 result to 0 to 359 by checking whether the touch is above the centre.
     * For example, 90 degrees above the centre becomes 270, while 90 below stays 90. It reads
     * mTouchPoint rather than b.
     */
    private int getCompleteAngle(Point o, Point a, Point b) {
        int picked = getTimeAngle(o, a, b);
        int result = 0;
        if (mTouchPoint.y < mDialCentre.y)
            result = 180 - picked + 180;
        else
            result = picked;
        return result;
    }

    /**
     * Turns the touch into a time. In 24-hour mode, a touch farther than the inner radius plus 5
     * dp counts as the outer ring: on the hour dial, value 3 becomes 15 and 12 becomes 0, while on
     * the minute dial the value is unchanged. 12-hour mode always counts as outer.
     */
    private int getTimeMarker() {

        int value = CircularPlotter.getSectorValue(determineSector());

        if (mIs24HourFormat) {
            if (getDistance(mDialCentre, mTouchPoint) > mInnerRadius + (5 * mSCALE + 0.5f)) {
                mHasCrossedInnerCircle = true;
                if (mIsPlottingHours) {
                    if (value == 12)
                        value = 0;
                    else
                        value += 12;
                }
            } else {
                mHasCrossedInnerCircle = false;
            }
        } else {
            mHasCrossedInnerCircle = true;
        }
        return value;
    }

    /**
     * Splits the circle into 12 sectors of 30 degrees for hours, or 60 of 6 degrees for minutes.
     * For hours, angle 100 rounds to 90, and 90 / 30 = 3; angle 350 rounds to 360, giving 12,
     * which % 12 wraps to 0. For minutes, angle 103 rounds to 105, and 105 / 6 = 17.
     */
    private int determineSector() {
        int partition = 360;
        int mul = 1;
        if (mIsPlottingHours) {
            mul = mul * 12;
            partition /= mul;
        } else {
            mul = mul * 60;
            partition /= mul;
        }

        int val = getCompleteAngle(mDialCentre, mInnerCircleEnd, mTouchPoint);

        // Minutes round to the nearest 5 degrees, not to a full 6-degree sector.
        val = mIsPlottingHours ? (int) round(val, 30) : (int) round(val, 5);

        val = val / partition;
        if (mIsPlottingHours) {
            mSectorNumber = val % 12;
        } else {
            mSectorNumber = val % 60;
        }
        return mSectorNumber;
    }

    /**
     * Rounds num to the nearest multiple of to, with halves going up. to / 2 is integer division,
     * so for 5 a remainder of 2 already rounds up: 102 becomes 105 while 101 becomes 100. Expects
     * a non-negative num.
     */
    private double round(double num, int to) {
        double r = (int) (num % to);
        return r < to / 2 ? num - r : num + to - r;
    }

    /**
     * Folds the time onto the dial being shown (for example, hour 15 becomes 3 and 0 stays 0)
     * before CircularPlotter maps it to an angle.
     */
    private int getAngleForTime(int time) {
        int n = mIsPlottingHours ? time % 12 : time % 60;
        return CircularPlotter.getAngleForTime(n);
    }


    /**
     * Handles the end of typed entry in either field. The fields editText, text and value are
     * overwritten on each call and carry nothing between calls, except that onEditorAction reuses
     * value.
     */
    private class TimeViewKeyListener implements OnKeyListener, TextView.OnEditorActionListener {

        EditText editText;
        String text;
        int value;
        float[] plotPoint;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on key-down of Enter or Back: hides the keyboard, ends editing, then
            // normalises the text and moves the needle to it.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                mInputMethodMgr.hideSoftInputFromWindow(getWindowToken(), 0);
                mHourEditText.setFocusable(false);
                mMinuteEditText.setFocusable(false);
                mHourEditText.clearFocus();
                mMinuteEditText.clearFocus();
                editText = (EditText) v;
                text = editText.getText().toString();
                // An empty field is read as "00". The hour field then gets its format default.
                if (text.length() == 0) {
                    text = "00";
                }
                if (text.equals("00") && ((((EditText) v).getId()) == R.id.hourEdit)) {
                    if (mIs24HourFormat) {
                        text = "00";
                    } else {
                        text = "12";
                    }
                }
                value = Integer.parseInt(text);
                // Hours above 23 and minutes above 59 are replaced by 0, and the result is written
                // back as two digits.
                if (((EditText) v).getId() == R.id.hourEdit) {
                    if (value > 23) {
                        value = 0;
                    }
                    editText.setText(String.format("%02d", value));
                } else {
                    if (value > 59) {
                        value = 0;
                    }
                    editText.setText(String.format("%02d", value));
                }
                // Makes the hour dial show its inner dot at the new position.
                mIsTouchingScreen = true;
                mPointAngle = getAngleForTime(value);
                // The ring is chosen by which dial is shown, not by which field was edited.
                if (mIs24HourFormat) {

                    if (mIsPlottingHours) {

                        if (value == 0 || value > 12) {
                            plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, getAngleForTime(value));
                        } else {
                            plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mInnerRadius, getAngleForTime(value));
                        }
                    } else {

                        plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, getAngleForTime(value));
                    }
                } else {

                    plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, getAngleForTime(value));
                }
                mPlotPoint.set((int) plotPoint[0], (int) plotPoint[1]);
                postInvalidate();
            }
            // Returns false so the key still reaches the field's default handling.
            return false;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Runs on Done, Next, Go or a Back key. Unlike onKey, an empty field becomes "12" in
            // 12-hour mode for either field, and a 12-hour hour of 0 or above 12 becomes 12.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mInputMethodMgr.hideSoftInputFromWindow(getWindowToken(), 0);
                mHourEditText.setFocusable(false);
                mMinuteEditText.setFocusable(false);
                mHourEditText.clearFocus();
                mMinuteEditText.clearFocus();
                editText = (EditText) v;
                text = editText.getText().toString();
                if (text == null || text.length() == 0) {
                    if (mIs24HourFormat) {
                        text = "00";
                    } else {
                        text = "12";
                    }
                }
                value = Integer.parseInt(text);
                if (((EditText) v).getId() == R.id.hourEdit) {
                    if (mIs24HourFormat) {
                        if (value > 23) {
                            value = 0;
                        }
                    } else {
                        if (value == 0 || value > 12) {
                            value = 12;
                        }
                    }
                    editText.setText(String.format("%02d", value));
                } else {
                    if (value > 59) {
                        value = 0;
                    }
                    editText.setText(String.format("%02d", value));
                }
            }
            // These lines sit outside the check above, so every editor action moves the needle;
            // when this action did not match, the value from the latest handled action is used.
            mIsTouchingScreen = true;
            mPointAngle = getAngleForTime(value);
            if (mIs24HourFormat) {

                if (mIsPlottingHours) {

                    if (value == 0 || value > 12) {
                        plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, getAngleForTime(value));
                    } else {
                        plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mInnerRadius, getAngleForTime(value));
                    }
                } else {

                    plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, getAngleForTime(value));
                }
            } else {

                plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, getAngleForTime(value));
            }
            mPlotPoint.set((int) plotPoint[0], (int) plotPoint[1]);
            postInvalidate();
            return false;
        }
    }

    /**
     * When a field loses focus, blanks become 0 and out-of-range values become 0: hours above 23
     * in 24-hour mode, hours above 12 in 12-hour mode, and minutes above 59. The text is then
     * written as two digits and the field is made unfocusable again. The needle is not moved.
     */
    private class TimeViewFocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (!hasFocus) {
                if (v.getId() == R.id.hourEdit) {
                    EditText edit = (EditText) v;
                    String text = edit.getText().toString();
                    if (text == null || text.length() == 0) {
                        text = "0";
                    }
                    int value = Integer.parseInt(text);
                    if (mIs24HourFormat) {
                        if (value < 0 || value > 23) {
                            value = 0;
                        }
                    } else {
                        if (value < 0 || value > 12) {
                            value = 0;
                        }
                    }
                    edit.setFocusable(false);
                    edit.setText(String.format("%02d", value));

                } else if (v.getId() == R.id.minuteEdit) {
                    EditText edit = (EditText) v;
                    String text = edit.getText().toString();
                    if (text == null || text.length() == 0) {
                        text = "0";
                    }
                    int value = Integer.parseInt(text);

                    if (value < 0 || value > 59) {
                        value = 0;
                    }
                    edit.setFocusable(false);
                    edit.setText(String.format("%02d", value));
                }
            }
        }
    }

    /**
     * A long press turns the pressed field into a numeric input with a visible cursor. Returning
     * false leaves the event unconsumed.
     */
    private class TimeViewOnLongClickListener implements OnLongClickListener {


        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.hourEdit) {

                mHourEditText.setFocusableInTouchMode(true);
                mHourEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mHourEditText.setCursorVisible(true);

            } else if (v.getId() == R.id.minuteEdit) {
                mMinuteEditText.setFocusableInTouchMode(true);
                mMinuteEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mMinuteEditText.setCursorVisible(true);
            }
            return false;
        }

    }


    /**
     * A tap on the field of the hidden dial switches to that dial: the colours swap, the needle is
     * placed from the field's text, the dial fades in and the keyboard is hidden. Moves, and taps
     * on the field already selected, do nothing here.
     */
    private class TimeViewOnTouchListener implements OnTouchListener {

        float[] plotPoint;
        String text;
        int time;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.hourEdit) {
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    if (mIsPlottingHours != true) {
                        mIsPlottingHours = true;
                        CircularPlotter.isPlottingHour = true;
                        if(dialTheme != null && dialTheme.equals("dark")){
                            mHourEditText.setTextColor(darkThemeTextSelColor);
                            mMinuteEditText.setTextColor(darkThemeTextColor);
                        }else{
                            mHourEditText.setTextColor(lightThemeTextSelColor);
                            mMinuteEditText.setTextColor(lightThemeTextColor);
                        }
                        mMinuteEditText.setFocusable(false);
                        mMinuteEditText.setCursorVisible(false);
                        text = mHourEditText.getText().toString();
                        if (text == null || text.length() == 0) {
                            text = "00";
                        }
                        time = Integer.parseInt(text);
                        // Only values above 24 are reset, so "24" passes and is folded to the
                        // angle for 0 on the outer ring in 24-hour mode.
                        if (time > 24) {
                            time = 0;
                        }

                        mPointAngle = getAngleForTime(time);

                        if (mIs24HourFormat) {
                            if (time == 0 || time > 12) {
                                plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
                            } else {
                                plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mInnerRadius, mPointAngle);
                            }
                        } else {
                            plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
                        }
                        mPlotPoint.set((int) plotPoint[0], (int) plotPoint[1]);
                        mSelfInstance.startAnimation(mFadeIn);
                        mInputMethodMgr.hideSoftInputFromWindow(getWindowToken(), 0);
                        postInvalidate();
                    }
                }
            } else if (v.getId() == R.id.minuteEdit) {
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    if (mIsPlottingHours) {
                        mIsPlottingHours = false;
                        CircularPlotter.isPlottingHour = false;
                        if(dialTheme != null && dialTheme.equals("dark")){
                            mMinuteEditText.setTextColor(darkThemeTextSelColor);
                            mHourEditText.setTextColor(darkThemeTextColor);
                        }else{
                            mMinuteEditText.setTextColor(lightThemeTextSelColor);
                            mHourEditText.setTextColor(lightThemeTextColor);
                        }
                        mHourEditText.setFocusable(false);
                        mHourEditText.setCursorVisible(false);
                        text = mMinuteEditText.getText().toString();
                        if (text == null || text.length() == 0) {
                            text = "00";
                        }
                        time = Integer.parseInt(text);

                        if (time > 59) {
                            time = 0;
                        }

                        mPointAngle = getAngleForTime(time);
                        plotPoint = CircularPlotter.getCircumPoint(mDialCentre.x, mDialCentre.y, mOuterRadius, mPointAngle);
                        mPlotPoint.set((int) plotPoint[0], (int) plotPoint[1]);
                        mSelfInstance.startAnimation(mFadeIn);
                        mInputMethodMgr.hideSoftInputFromWindow(getWindowToken(), 0);
                        postInvalidate();
                    }
                }
            }
            // Returns false so the field still processes the touch, which lets the long press be
            // detected.
            return false;
        }
    }
}
